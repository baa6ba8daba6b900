/*
 * Shows a grid of photos with BaseQuickAdapter. convert loads each PhotoBean's path into the image
 * view with Glide, and in delete mode it also shows a marker that reflects isSelect. setDelMode
 * switches the mode for every item at once by redrawing the whole list.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.PhotoBean;

/**
 * description: 相册adapter
 */
public class PhotoListAdapter extends BaseQuickAdapter<PhotoBean, BaseViewHolder> {

    private Context mContext;
    private boolean delMode;

    public PhotoListAdapter(Context context) {
        super(R.layout.item_photo);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoBean item) {
        Glide.with(mContext).load(item.path).into((ImageView) helper.getView(R.id.iv_image));
        helper.setVisible(R.id.iv_image_choose, delMode);
        // Selected items show the delete icon and unselected items the unchecked icon.
        helper.setImageResource(R.id.iv_image_choose, item.isSelect ? R.mipmap.ic_photo_del : R.mipmap.ic_uncheck);
    }

    //全局删除按钮
    public void setDelMode(boolean delMode) {
        this.delMode = delMode;
        // A full rebind is needed because convert reads delMode only when a row is bound.
        notifyDataSetChanged();
    }
}
