/*
 * Shows a full-screen dialog with one text field for editing a nickname, which setContent can
 * prefill, and passes the result to a listener. Confirm checks for empty input and shows a toast
 * instead of calling the listener; cancel passes null. The dialog does not close itself, so the
 * listener must dismiss the Dialog it receives. Labels and prefill are set through chained Builder
 * calls before show.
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

import cn.hutool.core.util.ObjectUtil;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.DensityUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

public class EditNameDialog {

    public interface OnClickListener {

        /**
         * content is the non-empty field text on confirm and null on cancel.
         */
        void onConfirm(Dialog dialog, String content);
    }

    public static final class Builder {

        private Context mContext;
        private final Dialog dialog;
        private EditText mEtContent;
        private TextView mTvConfirm;
        private TextView mTvCancel;
        private OnClickListener mListener;

        public Builder(Context context) {

            this.mContext = context;

            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_name, null);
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

            // Without a listener, confirm does nothing, not even the empty-input toast.
            mTvConfirm.setOnClickListener(v -> {
                if (mListener != null) {
                    // Only emptiness is checked, so whitespace-only text is accepted. The
                    // 10-character cut applies only to prefilled text in setContent, not to what
                    // the user types here.
                    if (TextUtils.isEmpty(mEtContent.getText())) {
                        ToastUtils.showCenterToast(mContext, "请输入昵称", 2000);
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

        /**
         * Prefill longer than 10 characters is cut to its first 10, so a 12-character name keeps
         * indexes 0 to 9. Null or empty content leaves the field empty and skips setSelection.
         */
        public Builder setContent(String content) {
            if (ObjectUtil.isNotEmpty(content) && content.length() > 10) {
                content = content.substring(0, 10);
            }
            mEtContent.setText(content);
            if (!TextUtils.isEmpty(content)) {
                mEtContent.setSelection(content.length());
            }
            return this;
        }

        /**
         * Empty labels keep the layout's default text, and neither button is ever hidden here.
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
