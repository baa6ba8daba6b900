/*
 * Shows a full-screen notice with a check toggle and a confirm button. On confirm it stores a
 * per-user do-not-show-again flag if the box is checked, notifies the listener and dismisses
 * itself. The user id is read once in the constructor, so the flag key is fixed for the builder's
 * life. Checking that flag before showing the notice is left to callers.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.DensityUtils;
import qi.saoma.com.newbarcodereader.utils.SpUtils;

public class CameraModeNoticeDialog {

    public interface OnClickListener {

        void onConfirm();
    }

    public static final class Builder {

        /**
         * Starts unchecked, flips on each tap of mIvCheck, and is read only when confirm is
         * pressed.
         */
        private boolean isCheck = false;
        private Context mContext;
        private final Dialog dialog;
        private TextView mTvConfirm;
        private OnClickListener mListener;
        private ImageView mIvCheck;

        public Builder(Context context) {

            this.mContext = context;
            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_camera_mode_notice, null);
            mIvCheck = view.findViewById(R.id.iv_check);
            mTvConfirm = view.findViewById(R.id.tv_confirm);
            dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.width = DensityUtils.getScreenWidth(context); // 宽度
            lp.height = DensityUtils.getScreenHeight(context); // 高度
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            // Read once here, so the flag key stays tied to whichever user id was stored when the
            // builder was created.
            String userId = SpUtils.getString(mContext, "user_id", "");
            // The steps run in a fixed order: write the flag, call the listener, then close. An
            // unchecked box writes nothing, so any earlier stored value stays as it was.
            mTvConfirm.setOnClickListener(v -> {
                if (isCheck) {
                    SpUtils.putBoolean("camera_mode_no_notice_" + userId, true);
                }
                if (mListener != null) {
                    mListener.onConfirm();
                }
                dialog.dismiss();

            });
            mIvCheck.setOnClickListener(v -> {
                isCheck = !isCheck;
                // The icon follows isCheck, so what the user sees matches what confirm will store.
                mIvCheck.setImageResource(isCheck ? R.mipmap.del_check_true : R.mipmap.del_check_false);
            });
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }
    }

}
