/*
 * Shows each Numberbean's getMunber value as read-only text rows and forwards long presses to the
 * host. The first row is bold red and the rest are plain white. Of YCClickListener, only
 * onLongClickListener is called here, and it is called without a null check, so
 * setOnYCClickListener must come before any row is long-pressed.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.Numberbean;

public class NewShuruadapter extends RecyclerView.Adapter<NewShuruadapter.MyViewHolder> {

    private List<Numberbean> list;
    private Context context;
    private MyViewHolder myViewHolder;
    private YCClickListener ycClickListener;

    private int pos = -1;

    private double weightCount = 0;
    private boolean flag = false;
    private MediaPlayer mp;

    public NewShuruadapter(List<Numberbean> list, Context context, MediaPlayer mp) {
        this.list = list;
        this.context = context;
        this.mp = mp;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        myViewHolder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recycle_new, parent, false));
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Keeps the holder out of the recycle pool so the position captured by the long-click
        // listener stays with its row.
        holder.setIsRecyclable(false);
        holder.item_ed.setText(list.get(position).getMunber());
        // Row 0 is highlighted. Both branches set bold and color explicitly, so a rebound holder
        // never keeps the style of the row it showed before.
        if (position == 0) {
            holder.item_ed.getPaint().setFakeBoldText(true);
            holder.item_ed.setTextColor(context.getResources().getColor(R.color.red_d));
        } else {
            holder.item_ed.getPaint().setFakeBoldText(false);
            holder.item_ed.setTextColor(context.getResources().getColor(R.color.white));
        }
        holder.item_ed.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ycClickListener.onLongClickListener(position);
                // Returning false lets the view's own long-click handling continue after the host
                // is notified.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView item_ed;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            item_ed = itemView.findViewById(R.id.item_ed);
        }
    }

    /**
     * Sets pos back to -1.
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
