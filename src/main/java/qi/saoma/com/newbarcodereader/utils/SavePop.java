/*
 * Shows a PopupWindow holding a ListView of the given strings and reports the tapped row's
 * position to a SelectChangeListener. The constructor stores the context, layout id, items and
 * listener before initPopupWindow inflates the layout, because the adapter and the click handler
 * read them. The layout must contain a ListView with id listview. Each row is inflated from
 * simple_spinner_item and must contain tv_yc_text. Tapping a row does not dismiss the popup by
 * itself.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;

public class SavePop extends PopupWindow {


    private Context context;
    private LayoutInflater inflater;
    private int resId;
    public View defaultView;
    private ListView listview;
    private String[] list;
    private MyAdapter myAdapter;
    public SelectChangeListener changeListener;
    private AdapterView.OnItemClickListener Itemlistener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // changeListener is called without a null check, so the listener passed to the
            // constructor must not be null. position indexes the list array as given.
            changeListener.onSelectChangeListener(position);
        }
    };

    /**
     * @param context 上下文
     * @param layoutId 弹窗布局
     * @param list 选项列表
     * @param selectChangeListener 选中回调
     */
    public SavePop(Context context, int layoutId, String[] list, final SelectChangeListener selectChangeListener) {
        super(context);
        this.context = context;
        this.resId = layoutId;
        this.list = list;
        this.changeListener = selectChangeListener;
        initPopupWindow();
    }

    /**
     * 初始化
     */
    public void initPopupWindow() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        defaultView = inflater.inflate(resId, null);
        defaultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(defaultView);
        listview = (ListView) defaultView.findViewById(R.id.listview);
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);
        listview.setOnItemClickListener(Itemlistener);
        // The width is a fixed 500 pixels, not dp, so its share of the screen changes with
        // density; the height wraps the list.
        setWidth(500);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with setOutsideTouchable lets a touch outside dismiss the
        // popup, and setFocusable lets it receive the back key.
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }


    /**
     * 监听
     */
    public interface SelectChangeListener {

        public void onSelectChangeListener(int position);

    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // list must not be null; an empty array gives an empty popup.
            return list.length;
        }

        @Override
        public Object getItem(int position) {
            return list[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // Recycled rows reuse the ViewHolder stored in their tag, which skips inflation and
            // findViewById; only the text is reset for each position.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.simple_spinner_item, null);
                viewHolder.tvName = (TextView) view.findViewById(R.id.tv_yc_text);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.tvName.setText(list[position]);
            return view;
        }
    }

    private class ViewHolder {
        private TextView tvName;
    }
}
