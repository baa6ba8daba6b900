/*
 * Binds NewNumberBean items with BaseQuickAdapter to rows whose text_view shows the item's number.
 * The field is colored by the item's flag and enabled only when the number is non-null. convert is
 * the only binding step and writes the bound row's layout position into a field.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.NewNumberBean;

public class WeightRecyclerViewAdapter extends BaseQuickAdapter<NewNumberBean, BaseViewHolder> {
    private Context context;
    private WeightNumberLongListener weightNumberLongListener;
    /**
     * Overwritten on each bind, so it holds the layout position of the row bound most recently,
     * not of any chosen row.
     */
    private int position;

    public WeightRecyclerViewAdapter(int layoutResId, ArrayList<NewNumberBean> content,Context context) {
        super(layoutResId, content);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewNumberBean item) {
        // The EditText is fetched directly so it can be enabled or disabled below; its text and
        // color go through the helper.
        final EditText tvText = helper.getView(R.id.text_view);
        helper.setText(R.id.text_view,item.getNumber());
        //获取当前位置
        position = helper.getLayoutPosition();
        // Flag "1" shows red and "2" black; null or any other value leaves the view's current
        // color.
        if (item.getFlag() != null) {
            if (item.getFlag().equals("1")) {
                helper.setTextColor(R.id.text_view,context.getResources().getColor(R.color.red_d));
            } else if (item.getFlag().equals("2")) {
                helper.setTextColor(R.id.text_view,context.getResources().getColor(R.color.black));
            }
        }
        // A null number disables the field; a number enables it.
        tvText.setEnabled(item.getNumber()!=null);
    }
    public interface WeightNumberLongListener {
        void onLongClickListener(int position);
        void onClickListener(int position);
        void refreshCountAndWeights();
    }
}
