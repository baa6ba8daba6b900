/*
 * Fills a list view from a list of strings, showing the string at each position in the tv_number
 * view of an inflated item_lv_number row.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import qi.saoma.com.newbarcodereader.R;

/**
 * The row numbers shown beside the weight grid, one per grid row.
 */
public class MyLvAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    /**
     * The list is kept by reference, so later changes to it appear once the adapter is told its
     * data changed.
     */
    public MyLvAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
        // for each inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_number, parent, false);
            viewHolder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvNumber.setText(list.get(position));
        return view;
    }

    private class ViewHolder {
        private TextView tvNumber;
    }
}
