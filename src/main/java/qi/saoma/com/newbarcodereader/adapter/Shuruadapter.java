/*
 * Editable rows of Numberbean values in which only one row at a time may take focus, chosen by
 * tapping it. Tapping a field stores its position in pos and calls OnSXListener. pos takes effect
 * only when rows are bound again: then only that row becomes focusable and requests focus, and
 * gaining focus calls OnYCClickListener. Each edit is written back into its bean, with empty input
 * becoming "0", followed by onWeightChangeListener. SetupWZ sets pos to -1 so that after the next
 * bind no row is focusable.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.Numberbean;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

public class Shuruadapter extends RecyclerView.Adapter<Shuruadapter.MyViewHolder> {

    private List<Numberbean> list;
    private Context context;
    private MyViewHolder myViewHolder;
    private YCClickListener ycClickListener;

    /**
     * -1 means no row may take focus; any other value is the one position allowed to.
     */
    private int pos = -1;

    private double weightCount = 0;
    private boolean flag = false;
    private MediaPlayer mp;

    public Shuruadapter(List<Numberbean> list, Context context, MediaPlayer mp) {
        this.list = list;
        this.context = context;
        this.mp = mp;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycle, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Keeps the holder out of the recycle pool because every listener below captures position.
        holder.setIsRecyclable(false);
        holder.item_ed.setText(list.get(position).getMunber());
        // Row 0 is bold red and the others use text_hui; both branches set the style so a rebound
        // holder keeps no old style.
        if (position == 0) {
            holder.item_ed.getPaint().setFakeBoldText(true);
            holder.item_ed.setTextColor(context.getResources().getColor(R.color.red_d));
        } else {
            holder.item_ed.getPaint().setFakeBoldText(false);
            holder.item_ed.setTextColor(context.getResources().getColor(R.color.text_hui));
        }

        //设置输入框获取焦点
        if (pos == -1) {
            // With pos at -1 no row is focusable, so taps reach the click listeners instead of
            // opening the field for editing.
            holder.item_ed.setFocusable(false);
            holder.item_ed.setFocusableInTouchMode(false);

        } else if (pos == position) {

            // Only the row matching pos becomes focusable and asks for focus; every other row
            // stays unfocusable.
            holder.item_ed.setFocusable(true);
            holder.item_ed.setFocusableInTouchMode(true);
            holder.item_ed.requestFocus();

        } else {
            holder.item_ed.setFocusable(false);
            holder.item_ed.setFocusableInTouchMode(false);

        }
        holder.item_ed.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ycClickListener.onLongClickListener(position);
                return false;
            }
        });
        // A tap elsewhere on the row calls otherClick, after checking for a null listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ycClickListener != null)
                ycClickListener.otherClick();
            }
        });
        //单独设置编辑框获取焦点监听
        holder.item_ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Reacts only when the field gains focus, for example after requestFocus above.
                if (hasFocus) {
                    if (ycClickListener != null)
                        ycClickListener.OnYCClickListener();
                }
            }
        });

        holder.item_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers the tapped row so the next bind makes it the focusable one;
                // OnSXListener receives the tapped view.
                pos = position;
                ycClickListener.OnSXListener(v);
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
                // appends "0". The append re-enters afterTextChanged, so the bean ends as "0" and
                // onWeightChangeListener runs twice.
                if (editable.toString().trim().equals("")) {
                    ToastUtils.showShort(context,"输入内容不能为空");
                    list.get(position).setMunber("0");
                    editable.append("0");
                }
                // Stores the trimmed text, then tells the host to recompute weights.
                list.get(position).setMunber(editable.toString().trim());
                ycClickListener.onWeightChangeListener();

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

    /**
     * Resetting to -1 makes every row unfocusable once the rows are bound again.
     */
    public void SetupWZ() {

        pos = -1;

    }


    public void setOnYCClickListener(YCClickListener ycClickListener) {

        this.ycClickListener = ycClickListener;

    }

    public interface YCClickListener {
        void OnYCClickListener();

        void OnSXListener(View view);
        void onWeightChangeListener();
        void onLongClickListener(int position);
        void otherClick();

    }

}
