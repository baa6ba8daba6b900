/*
 * Binds PhotoBean items to editable rows, each showing a rank number, a value field, an optional
 * image and a state panel chosen from the bean's status. Taps on the delete, upload and
 * image-delete controls, and loss of focus in the value field, go to one OnOptClickListener as a
 * type code with the adapter position. Typed text is cut to three decimals and written straight
 * back into the bean. notifyItemChanged(PhotoBean) lets code on any thread refresh the row whose
 * url and path match a given bean.
 */
package qi.saoma.com.newbarcodereader.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import java.util.stream.IntStream;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.PhotoBean;
import qi.saoma.com.newbarcodereader.utils.ThreadUtils;
import qi.saoma.com.newbarcodereader.widget.PhotoViewDialog;

public class CheckMadan2Adapter extends BaseQuickAdapter<PhotoBean, BaseViewHolder> {

    /**
     * Maximum digits kept after the decimal point in the value field; afterTextChanged removes the
     * first digit past this count.
     */
    public static final int DECIMAL_POINT = 3;

    private Context context;

    /**
     * Type codes sent by convert: 0 for the OCR delete button, 1 for the value field losing focus,
     * 2 for the upload button and 3 for the image delete icon.
     */
    public interface OnOptClickListener {
        void onOptClick(int type, int position);
    }

    private OnOptClickListener mListener;

    public CheckMadan2Adapter(List<PhotoBean> data, Context context) {
        super(R.layout.item_check_madan2, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoBean bean) {
        helper.getView(R.id.tv_ocr_del).setOnClickListener(view -> {
            if (mListener != null)
                mListener.onOptClick(0, helper.getAdapterPosition());
        });
        helper.getView(R.id.tv_upload).setOnClickListener(view -> {
            if (mListener != null)
                mListener.onOptClick(2, helper.getAdapterPosition());
        });
        helper.getView(R.id.iv_del_img).setOnClickListener(view -> {
            if (mListener != null)
                mListener.onOptClick(3, helper.getAdapterPosition());
        });
        helper.getView(R.id.riv_img).setOnClickListener(v ->
                new PhotoViewDialog.Builder(context).setImage(bean.url, bean.value).show());
        // Every optional view is hidden first because rows are recycled, so views shown for an
        // earlier item's status do not linger; the status branches below then reveal only what
        // applies.
        helper.setGone(R.id.riv_img, false);
        helper.setGone(R.id.ll_state_ocr, false);
        helper.setGone(R.id.ll_state_upload, false);
        helper.setGone(R.id.tv_state, false);
        helper.setGone(R.id.iv_del_img, false);
        helper.setGone(R.id.tv_image, false);
        //边框颜色
        helper.getView(R.id.ll_edit).setBackground(mContext.getResources().getDrawable(bean.color < 1 ? R.drawable.stroke_e5_10 : R.drawable.stroke_ff4f27_10));
        //数字
        EditText tv_value = helper.getView(R.id.tv_value);
        tv_value.setText(bean.value);
        // A color below 1 gives the neutral border and text colour, and any higher value gives the
        // orange-red ones.
        tv_value.setTextColor(mContext.getResources().getColor(bean.color < 1 ? R.color.color_20 : R.color.color_ff4f27));
        //图片
        if (!TextUtils.isEmpty(bean.url)) {
            // Returning true from onLoadFailed marks the failure as handled, so Glide does not
            // pass it on to the target, and the row shows tv_image instead.
            Glide.with(mContext)
                    .load(bean.url)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            helper.setGone(R.id.tv_image, true);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into((RoundedImageView) helper.getView(R.id.riv_img));
        }

        //显示状态
        if (bean.status == 0 || bean.status == 1) {        //ocr中 ocr批量上传
            // Statuses 0 and 1 show only the OCR progress panel; any status outside 0 to 5 leaves
            // every optional view hidden.
            helper.setGone(R.id.ll_state_ocr, true);
        } else if (bean.status == 2) {   //成功
            helper.setGone(R.id.riv_img, true);
            tv_value.setText(bean.value);
        } else if (bean.status == 3) {  //成功且勾选
            helper.setGone(R.id.riv_img, true);
            tv_value.setText(bean.value);
        } else if (bean.status == 4) {  //手动上传 上传中
            helper.setGone(R.id.ll_state_upload, true);
        } else if (bean.status == 5) {  //手动上传 上传完
            helper.setGone(R.id.riv_img, true);
            helper.setGone(R.id.iv_del_img, true);
            helper.setGone(R.id.tv_state, true);
            helper.setText(R.id.tv_state, "手动上传");
        }
        //排名
        helper.setText(R.id.tv_rank, String.valueOf(helper.getAdapterPosition() + 1));
        //文字自定义处理
        tv_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With DECIMAL_POINT 3, typing "12.3456" gives posDot 2 and four decimals, so the
                // character at index 6 is deleted, leaving "12.345". A string that starts with the
                // dot has posDot 0 and is not cut. Deleting from s runs this method again with the
                // shorter text.
                String temp = s.toString().trim();
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > DECIMAL_POINT) {
                        s.delete(posDot + DECIMAL_POINT + 1, posDot + DECIMAL_POINT + 2);
                    }
                }
                // The edited text is stored into the bean at the row's current adapter position,
                // so the data list holds what the user typed.
                getData().get(helper.getAdapterPosition()).value = s.toString();
            }
        });
        //文字输入变动
        tv_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // NO_POSITION means the row is no longer bound to an item, for example after it
                // was removed, so no event is sent then.
                if (helper.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    if (!hasFocus) {
                        if (mListener != null) {
                            mListener.onOptClick(1, helper.getAdapterPosition());
                        }
                    }
                }
            }
        });
    }

    public void setOnOptClickListener(OnOptClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Finds the first item whose url and path both equal the given bean's, with ObjectUtil.equals
     * treating two nulls as equal, and posts notifyItemChanged for it to the main thread. If no
     * item matches, nothing happens.
     */
    public void notifyItemChanged(PhotoBean photoBean) {
        int position = IntStream.range(0, mData.size()).filter(idx ->
                ObjectUtil.equals(photoBean.url, mData.get(idx).url) &&
                        ObjectUtil.equals(photoBean.path, mData.get(idx).path)
        ).findFirst().orElse(-1);
        if (position > -1) {
            ThreadUtils.runOnMainThread(() -> notifyItemChanged(position));
        }
    }

}
