/*
 * Binds each Numberbean in the list to an editable row, writes edits back into that bean and
 * reports them to the host through YCClickListener. onBindViewHolder fills the field from
 * getMunber, then attaches focus, touch and text listeners. Those listeners call ycClickListener
 * without a null check, so setOnYCClickListener must be called before rows get focus, touches or
 * edits. Clearing a field puts "0" back into both the bean and the text.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.Numberbean;
import qi.saoma.com.newbarcodereader.utils.Numberutilthree;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

public class DialogShuruadapter extends RecyclerView.Adapter<DialogShuruadapter.MyViewHolder> {

    /**
     * Backing list shared with the caller by reference; afterTextChanged writes edited values
     * straight into these beans, so the caller sees edits in its own list.
     */
    private List<Numberbean> list;
    private Context context;
    /**
     * Holds only the most recently created holder; each call to onCreateViewHolder overwrites it.
     */
    private MyViewHolder myViewHolder;
    private YCClickListener ycClickListener;

    public DialogShuruadapter(List<Numberbean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dialog_recycle, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        // Keeps this holder out of the recycle pool; the listeners below capture position, so
        // reusing the holder for another row would make them update the wrong bean.
        holder.setIsRecyclable(false);
        Numberutilthree.setPricePoint(holder.item_ed);
        holder.item_ed.setText(list.get(position).getMunber());
        Log.e("TAG", "错误：：：焦点：：position===" + position);
        //单独设置编辑框获取焦点监听
        holder.item_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus){
                    // Fires each time the field gains focus, and not when it loses focus.
                    ycClickListener.OnYCClickListener();
                }
            }
        });
        holder.item_ed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only the initial press notifies; returning false below lets the EditText still
                // handle the touch itself, so it still gets focus and places the cursor.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    ycClickListener.OnSXListener();

                }
                return false;
            }
        });
        holder.item_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty or whitespace-only input shows the toast "input cannot be empty" and
                // appends "0". Appending changes the Editable, which re-enters afterTextChanged
                // with "0", so the bean ends as "0" and OnGXListener runs twice with "0".
                if (editable.toString().trim().equals("")) {
                    ToastUtils.showShort(context,"输入内容不能为空");
                    list.get(position).setMunber("0");
                    editable.append("0");
                }
                // Stores the trimmed text, so " 12 " is saved as "12" while the field still shows
                // the spaces.
                list.get(position).setMunber(editable.toString().trim());
                ycClickListener.OnGXListener(position,editable.toString().trim());

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final EditText item_ed;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            item_ed = itemView.findViewById(R.id.item_ed);
        }
    }
    public void setOnYCClickListener(YCClickListener ycClickListener) {

        this.ycClickListener = ycClickListener;

    }

    /**
     * Callbacks to the host; OnGXListener gets the row position and the trimmed text after every
     * edit.
     */
    public interface YCClickListener {

        void OnYCClickListener();

        void OnSXListener();
        void OnGXListener(int position,String s);

    }

}
