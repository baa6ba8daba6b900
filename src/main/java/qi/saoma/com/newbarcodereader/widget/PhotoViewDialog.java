/*
 * Shows an image full-screen with an optional caption. Builder builds a cancelable dialog, closes
 * it on a tap on the root view and reports long presses on the image through EventBus. setImage
 * records the URL, loads it with Glide and toggles the caption; show displays the dialog, so call
 * setImage first.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import org.greenrobot.eventbus.EventBus;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.bean.EventBean;
import qi.saoma.com.newbarcodereader.utils.DensityUtils;

/**
 * Description : 图片预览弹窗
 */
public class PhotoViewDialog {

    public static final class Builder {
        private Context mContext;

        private final Dialog dialog;

        /**
         * Image view whose long-press listener reads imgUrl at press time, not when the listener
         * is attached.
         */
        private PhotoView mPhotoView;
        private TextView mTvValue;
        private String imgUrl;


        public Builder(Context context) {
            mContext = context;
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo_view, null);
            dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = DensityUtils.getScreenWidth(mContext);
            lp.height = DensityUtils.getScreenHeight(mContext);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            // A tap anywhere on the root view closes the preview, on top of back-press and
            // outside-touch cancelling.
            layout.findViewById(R.id.ll_root).setOnClickListener(v -> dialog.dismiss());

            mPhotoView = layout.findViewById(R.id.pv_image);
            mTvValue = layout.findViewById(R.id.tv_value);
            mPhotoView.setOnLongClickListener(v -> {
                // Posts the "iamgeSave" tag with the current imgUrl, which is still null if
                // setImage was never called. Returning false leaves the long click unconsumed.
                EventBus.getDefault().post(new EventBean("iamgeSave",imgUrl));
                return false;
            });
        }



        public Builder setImage(String url,String value){
            this.imgUrl = url;
            Glide.with(mContext).load(url).into(mPhotoView);
            // ObjectUtil.isNotEmpty treats null and "" as empty, so the caption is hidden and its
            // old text kept; otherwise it is shown and replaced.
            mTvValue.setVisibility(ObjectUtil.isNotEmpty(value) ? View.VISIBLE : View.GONE);
            if (ObjectUtil.isNotEmpty(value)) {
                mTvValue.setText(value);
            }
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }

    }
}
