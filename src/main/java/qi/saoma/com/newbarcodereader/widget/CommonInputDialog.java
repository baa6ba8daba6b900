/*
 * Presents a full-screen dialog with a title and one text field. It hands the entered text to a
 * listener on confirm and null on cancel. Confirm refuses empty input with a toast and skips the
 * listener, so callers only ever get a non-empty string or null. The dialog never dismisses
 * itself; the listener receives the Dialog and must close it. The title, starting text and button
 * labels are applied through chained Builder calls before show.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.DensityUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

public class CommonInputDialog {

    public interface OnClickListener {

        /**
         * content is the non-empty field text on confirm and null on cancel, so a null value is
         * how a cancel is detected.
         */
        void onConfirm(Dialog dialog, String content);
    }

    public static final class Builder {

        private Context mContext;
        private final Dialog dialog;
        private TextView mTvTitle;
        private EditText mEtContent;
        private TextView mTvConfirm;
        private TextView mTvCancel;
        private OnClickListener mListener;

        public Builder(Context context) {

            this.mContext = context;

            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_input, null);
            mTvTitle = view.findViewById(R.id.tv_title);
            mEtContent = view.findViewById(R.id.et_connect);
            mTvConfirm = view.findViewById(R.id.tv_confirm);
            mTvCancel = view.findViewById(R.id.tv_cancel);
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

            // The empty check runs only when a listener is set. Without one, confirm shows no
            // toast and does nothing.
            mTvConfirm.setOnClickListener(v -> {
                if (mListener != null) {
                    // isEmpty tests the Editable as is, so whitespace-only text such as a single
                    // space passes and is reported. Empty input gets a centered toast with a
                    // duration argument of 2000.
                    if (TextUtils.isEmpty(mEtContent.getText())) {
                        ToastUtils.showCenterToast(mContext, "请输入内容", 2000);
                    } else {
                        mListener.onConfirm(dialog, mEtContent.getText().toString());
                    }
                }
            });
            mTvCancel.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm(dialog, null);
                }
            });
        }

        public Builder setTitle(String title) {
            mTvTitle.setText(title);
            return this;
        }

        /**
         * Puts the cursor after the prefilled text so typing appends to it. Null or empty content
         * skips setSelection, which also avoids calling length on null.
         */
        public Builder setContent(String content) {
            mEtContent.setText(content);
            if (!TextUtils.isEmpty(content)) {
                mEtContent.setSelection(content.length());
            }
            return this;
        }

        /**
         * Unlike CommonDialog, an empty cancel label keeps the cancel button visible with its
         * default text, and an empty confirm label likewise keeps the default.
         */
        public Builder setButton(String cancel, String confirm) {
            if (!TextUtils.isEmpty(cancel)) {
                mTvCancel.setText(cancel);
            }
            if (!TextUtils.isEmpty(confirm)) {
                mTvConfirm.setText(confirm);
            }
            return this;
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
