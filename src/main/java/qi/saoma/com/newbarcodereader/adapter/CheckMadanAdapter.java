/*
 * Binds CheckMadanBean items to rows showing a rank, a weight and, if the item has an image, its
 * picture. The delete, edit, image upload and image delete buttons are passed to an
 * OnOptClickListener as a type code with the adapter position. A save mode, switched by
 * setSaveMode, hides those buttons, shows a check box and lets the user tick rows that have an
 * image. Each tick or untick posts a madanChecked_add or madanChecked_remove EventBus event
 * carrying the image. When the context is a CheckMaDanActivity, the size of its mCheckedImgs caps
 * new ticks at 20.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.CheckMadanBean;
import qi.saoma.com.newbarcodereader.bean.EventBean;
import qi.saoma.com.newbarcodereader.renwu.CheckMaDanActivity;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;
import qi.saoma.com.newbarcodereader.widget.PhotoViewDialog;

public class CheckMadanAdapter extends BaseQuickAdapter<CheckMadanBean, BaseViewHolder> {
    private OnOptClickListener mListener;
    /**
     * True while rows act as selectable check items instead of showing their operation buttons;
     * changed only through setSaveMode.
     */
    private boolean isSaveMode = false;


    public CheckMadanAdapter(List<CheckMadanBean> data, Context context) {
        super(R.layout.item_check_madan, data);
        this.context = context;
    }

    private Context context;
    @Override
    protected void convert(BaseViewHolder helper, CheckMadanBean item) {
        helper.getView(R.id.tv_delete).setOnClickListener(view -> {
            if (mListener != null)
                mListener.onOptClick(0, helper.getAdapterPosition());
        });
        helper.getView(R.id.tv_edit).setOnClickListener(view -> {
            if (mListener != null)
                mListener.onOptClick(1, helper.getAdapterPosition());
        });
        helper.getView(R.id.tv_upload_image).setOnClickListener(view -> {
            if (mListener != null)
                mListener.onOptClick(2, helper.getAdapterPosition());
        });
        helper.getView(R.id.iv_delete_img).setOnClickListener(view -> {
            if (mListener != null)
                mListener.onOptClick(3, helper.getAdapterPosition());
        });
        helper.getView(R.id.iv_image).setOnClickListener(v -> new PhotoViewDialog.Builder(context).setImage(item.getImage(),item.getWeight()).show());
        helper.getView(R.id.iv_image2).setOnClickListener(v -> new PhotoViewDialog.Builder(context).setImage(item.getImage(),item.getWeight()).show());
        // All optional views are hidden before the image branches reveal the ones that apply,
        // since rows are recycled.
        helper.setGone(R.id.iv_image, false);
        helper.setGone(R.id.iv_image2, false);
        helper.setGone(R.id.iv_delete_img, false);
        helper.setGone(R.id.tv_label, false);

        helper.setGone(R.id.tv_no_image, false);
        helper.setGone(R.id.tv_upload_image, false);
        helper.setGone(R.id.tv_img, false);
        //图片 无图片||有图片
        if (TextUtils.isEmpty(item.getImage())) {
            helper.setGone(R.id.tv_no_image, true);
            helper.setGone(R.id.tv_upload_image, true);
        } else {
            // An isUpload of exactly "1" marks a manually uploaded image: it goes into iv_image2
            // with the delete icon and label, and a failed load hides the delete icon again and
            // shows tv_img. Any other value, including null, uses iv_image without a delete icon.
            if ("1".equals(item.getIsUpload())) {
                helper.setGone(R.id.iv_image2, true);
                helper.setGone(R.id.iv_delete_img, true);
                helper.setGone(R.id.tv_label, true);

                //图片
                Glide.with(context)
                        .load(item.getImage())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                helper.setGone(R.id.tv_img, true);
                                helper.setGone(R.id.iv_delete_img, false);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into((ImageView) helper.getView(R.id.iv_image2));

            } else {
                helper.setGone(R.id.iv_image, true);
                //图片
                Glide.with(context)
                        .load(item.getImage())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                helper.setGone(R.id.tv_img, true);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into((ImageView) helper.getView(R.id.iv_image));
            }
        }

        //排名
        helper.setText(R.id.tv_rank, String.valueOf(helper.getAdapterPosition() + 1));
        helper.setText(R.id.tv_weight, item.getWeight());

        helper.setGone(R.id.iv_check,isSaveMode);
        // INVISIBLE rather than GONE keeps the space of the operation buttons, so the row layout
        // does not shift when save mode toggles.
        helper.getView(R.id.ll_opt).setVisibility(isSaveMode? View.INVISIBLE:View.VISIBLE);

        helper.setImageResource(R.id.iv_check, item.isCheck()?R.mipmap.del_check_true:R.mipmap.del_check_false);
        helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside save mode, a tap on the row content does nothing.
                if (isSaveMode) {
                    if (TextUtils.isEmpty(item.getImage())) {
                        ToastUtils.showShort(mContext, "该净重非OCR扫数方式录入，无照片");
                        return;
                    }
                    // The 20-image cap is checked only when ticking, never when unticking, and
                    // only when the context is CheckMaDanActivity, whose mCheckedImgs is read but
                    // not changed here.
                    if (!getData().get(helper.getAdapterPosition()).isCheck() && mContext instanceof CheckMaDanActivity) {
                        if (((CheckMaDanActivity)mContext).mCheckedImgs.size() >= 20) {
                            ToastUtils.showShort(mContext, "最多可选择20张图");
                            return;
                        }
                    }

                    // The tick is flipped on the bean and the row is rebound to redraw its check
                    // icon. The event is then chosen from the new state, so a previously unchecked
                    // item posts madanChecked_add with its image.
                    getData().get(helper.getAdapterPosition()).setCheck(!item.isCheck());
                    notifyItemChanged(helper.getAdapterPosition());

                    if (getData().get(helper.getAdapterPosition()).isCheck()) {
                        EventBus.getDefault().post(new EventBean<>("madanChecked_add", item.getImage()));
                    }else {
                        EventBus.getDefault().post(new EventBean<>("madanChecked_remove", item.getImage()));
                    }
                }
            }
        });
    }

    public void setOnOptClickListener(OnOptClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Type codes sent by convert: 0 for delete, 1 for edit, 2 for upload image and 3 for delete
     * image, each with the row's adapter position.
     */
    public interface OnOptClickListener {
        void onOptClick(int type, int position);
    }

    /**
     * Clears every item's check whether save mode is being entered or left, then redraws all rows;
     * no madanChecked_remove events are posted for the cleared items.
     */
    public void setSaveMode(boolean saveMode) {
        isSaveMode = saveMode;

        for (CheckMadanBean checkMadanBean : getData()) {
            checkMadanBean.setCheck(false);
        }
        notifyDataSetChanged();
    }
}
