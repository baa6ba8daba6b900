/*
 * Shows backup records in a RecyclerView, one row per BakRecordBean.Data entry with its creation
 * time, email and begin-to-end time range; setNewData swaps in a new list and redraws every row.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.BakRecordBean;

public class BakRecordAdapter extends RecyclerView.Adapter<BakRecordAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * bind. It must not be null, because getItemCount reads its size.
     */
    private List<BakRecordBean.Data> list;
    private Context context;

    public BakRecordAdapter(List<BakRecordBean.Data> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bak_record, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        BakRecordBean.Data bakRecordBean = list.get(position);
        myViewHolder.tv_1.setText(bakRecordBean.getCreated_at());
        myViewHolder.tv_2.setText(bakRecordBean.getEmail());
        // Both ends are joined with " - ", so a begin of 08:00 and an end of 17:00 show as "08:00
        // - 17:00". A null end prints as "null".
        myViewHolder.tv_3.setText(bakRecordBean.getBegin_time() + " - " + bakRecordBean.getEnd_time());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setNewData(List<BakRecordBean.Data> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_3;

        public TextView tv_2;

        public TextView tv_1;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_3 = (TextView) itemView.findViewById(R.id.tv_3);
            tv_2 = (TextView) itemView.findViewById(R.id.tv_2);
            tv_1 = (TextView) itemView.findViewById(R.id.tv_1);

        }
    }
}
