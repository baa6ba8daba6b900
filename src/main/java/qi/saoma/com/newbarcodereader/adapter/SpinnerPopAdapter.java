/*
 * Shows each string of data in the tv_name view of an item_spinner_pop row; BaseQuickAdapter does
 * the inflating and view holding, and convert only sets the text.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import qi.saoma.com.newbarcodereader.R;

/**
 * The choices of a drop-down popup, one text row each.
 */
public class SpinnerPopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * context is not used; only the layout and the data reach the base class.
     */
    public SpinnerPopAdapter(Context context, List<String> data) {
        super(R.layout.item_spinner_pop, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
    }
}
