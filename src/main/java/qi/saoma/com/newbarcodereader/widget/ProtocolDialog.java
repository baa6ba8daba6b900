/*
 * Builds the whole dialog inside the Builder constructor, so setCallback and show can then be
 * chained in either order. The callback only has to be set before a button is tapped. The window
 * fills the screen, which leaves the look of the visible card to the dialog_protocol layout and
 * the MyDialog style. The links start Bangzhu2Activity with a page name in the "url" extra, while
 * the dialog stays open underneath.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.renwu.Bangzhu2Activity;

/**
 * 隐私政策提示框: the consent asked for on the first run. Agree and disagree both close it and
 * report through the callback; the two links open the agreement and privacy pages.
 */
public class ProtocolDialog {

    public interface CallBack {

        void onAgree(boolean isAgree);
    }

    public static final class Builder {

        private Context mContext;
        private final Dialog dialog;
        private CallBack mCallBack;

        public Builder(Context context) {

            this.mContext = context;
            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_protocol, null);
            dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Zero offsets plus MATCH_PARENT in both directions make the window cover the whole
            // screen, leaving placement of the content to the layout.
            lp.x = 0;
            lp.y = 0;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            // Only the two buttons close it, so the user always answers.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            // Only a page name goes into the extra; turning it into something to display is up to
            // Bangzhu2Activity.
            view.findViewById(R.id.tv_agreement).setOnClickListener(v -> openPage("agree.html"));
            view.findViewById(R.id.tv_privacy).setOnClickListener(v -> openPage("hide.html"));
            view.findViewById(R.id.tv_agree).setOnClickListener(v -> onClick(true));
            view.findViewById(R.id.tv_disagree).setOnClickListener(v -> onClick(false));
        }

        private void openPage(String page) {
            Intent intent = new Intent(mContext, Bangzhu2Activity.class);
            intent.putExtra("url", page);
            mContext.startActivity(intent);
        }

        private void onClick(boolean isAgree) {
            // Dismissed before the callback runs, so the callback starts from a closed dialog and
            // may finish the activity without the dialog's window still attached.
            dialog.dismiss();
            // With no callback set, a tap only closes the dialog and the answer goes nowhere.
            if (mCallBack != null) {
                mCallBack.onAgree(isAgree);
            }
        }

        public Builder setCallback(CallBack callBack) {
            this.mCallBack = callBack;
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }
    }

}
