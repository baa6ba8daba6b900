/*
 * Shows a full-screen notice that only its two buttons can close. Each button runs the optional
 * callback and then dismisses, and the never-notice button also writes false to the "Photo_notice"
 * preference. Because show returns void, setDialogCallBack must come before it in a call chain.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.SpUtils;

/**
 * Description : 扫码提示弹窗
 */
public class SMDialog {

    public static final class Builder {
        private Context mContext;

        private final Dialog dialog;

        /**
         * Starts true, then is overwritten in the constructor from the "Photo_notice" preference,
         * which defaults to true when unset.
         */
        private boolean isNeedNotice = true;
        private boolean isChecked = false;

        private DialogCallBack mDialogCallback;

        public Builder(Context context) {
            mContext = context;
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_sm_notice, null);
            isNeedNotice = SpUtils.getBoolean("Photo_notice", true);

            layout.findViewById(R.id.tv_never_notice).setOnClickListener(v -> {
                // The preference is written before the callback runs, so the callback already sees
                // the opt-out stored.
                SpUtils.putBoolean("Photo_notice", false);
                if(mDialogCallback != null){
                    mDialogCallback.onClick();
                }
                dismiss();
            });

            layout.findViewById(R.id.tv_i_know).setOnClickListener(v -> {
                if(mDialogCallback != null){
                    mDialogCallback.onClick();
                }
                dismiss();
            });

            // The dialog is built after the listeners are attached. The lambdas only reach dialog
            // through dismiss() when clicked, by which time the final field is set.
            dialog = new Dialog(mContext, R.style.FullDialog);
            dialog.setContentView(layout);

            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            // On API 28 and newer the window may extend into the short-edge display cutout. Older
            // versions skip this field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Content is laid out behind the status and navigation bars, and the bar backgrounds
            // are drawn by this window, so the dialog covers the whole screen.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // Back press and outside touches are ignored, so the buttons are the only ways to
            // close the dialog and trigger the callback.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }

        public void show() {
            dialog.show();
        }

        private void dismiss() {
            dialog.dismiss();
        }

        public Builder setDialogCallBack(DialogCallBack callBack) {
            mDialogCallback = callBack;
            return this;
        }

        public interface DialogCallBack {
            void onClick();
        }

    }
}
