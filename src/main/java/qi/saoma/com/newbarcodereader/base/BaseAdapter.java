/*
 * Generic base for BaseQuickAdapter lists that keeps a Context. The layout-id constructor also
 * creates an inflater and registers the adapter as its own item and child click listener, whose
 * empty hooks subclasses override.
 */
package qi.saoma.com.newbarcodereader.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Only set by the three-argument constructor, so it stays null when the two-argument
     * constructor is used.
     */
    protected LayoutInflater inflater;

    private Context context;

    public Context getContext() {
        return context;
    }

    public BaseAdapter(List<T> dataList, Context context) {
        super(dataList);
        this.context = context;
    }

    public BaseAdapter(Context context, int layoutID, List dataList) {
        super(layoutID, dataList);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
