/*
 * Wraps a full-screen, non-cancelable Dialog that the Builder constructor builds at once. The
 * caller calls show and then setProgress as uploads finish, and setProgress works whether or not
 * the dialog is showing. isShowing lets the caller check before showing it a second time.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;

/**
 * Shows how many photos are uploaded, e.g. 3/5, while a screen waits for its uploads to end.
 * Back does not close it; the caller dismisses it when nothing is left.
 */
public class UploadProgressDialog {

    public static final class Builder {

        private Context mContext;
        private final Dialog dialog;
        private ProgressBar mProgressBar;
        private TextView mTvProgress;

        public Builder(Context context) {

            this.mContext = context;
            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_upload_progress, null);
            mProgressBar = view.findViewById(R.id.progress_bar);
            mTvProgress = view.findViewById(R.id.tv_progress);
            dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        /**
         * The max is set first because setting progress against an older, smaller max would clamp
         * it. The max is reset on every call, so the total may change between calls. Example:
         * setProgress(3, 5) gives max 5, progress 3 and the text "3/5". With a total of 0, the bar
         * clamps progress to 0 while the text still reads "done/0".
         */
        public Builder setProgress(int done, int total) {
            mProgressBar.setMax(total);
            mProgressBar.setProgress(done);
            mTvProgress.setText(done + "/" + total);
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }

        public boolean isShowing() {
            return dialog.isShowing();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }

}
