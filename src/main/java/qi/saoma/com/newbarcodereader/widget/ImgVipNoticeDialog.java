/*
 * Shows a short notice in a dialog that closes itself. Builder inflates the notice layout into a
 * screen-sized dialog, setData fills and may recolor the description, and show displays it and
 * schedules the dismissal, so setData belongs before show.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.DensityUtils;

/**
 * Description : 图片识别会员提示
 */
public class ImgVipNoticeDialog {

    public static final class Builder {
        private Context mContext;

        private final Dialog dialog;

        private TextView mTvTitle;
        private TextView mTvDesc;


        public Builder(Context context) {
            mContext = context;
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_img_vip_notice, null);
            mTvTitle =  layout.findViewById(R.id.tv_title);
            mTvDesc =  layout.findViewById(R.id.tv_desc);
            dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            // The window is sized to the screen width and height that DensityUtils reports, not
            // wrapped to the content.
            lp.width = DensityUtils.getScreenWidth(mContext);
            lp.height = DensityUtils.getScreenHeight(mContext);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        public Builder setData(String content){
            mTvDesc.setText(content);
            // content must be non-null because contains is called on it. The highlight color is
            // applied only on a keyword match and never reset, so a later call without the keyword
            // keeps the earlier color.
            if (content.contains("会员")) {
                mTvDesc.setTextColor(mContext.getResources().getColor(R.color.color_ff4f27));
            }
            return this;
        }


        public Builder show() {
            dialog.show();
            // A no-argument Handler binds to the calling thread's Looper, so show must run on a
            // looper thread. Any exception from dismiss 2000 ms later is printed rather than
            // thrown.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            },2000);
            return this;
        }

    }
}
