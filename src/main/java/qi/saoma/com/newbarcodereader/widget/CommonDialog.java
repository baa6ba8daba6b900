/*
 * Offers a reusable full-screen confirm/cancel dialog. Its title, description and button labels
 * are set through chained Builder calls before show. Both buttons report to one listener method,
 * told apart by the isConfirm flag, and the dialog stays open until the listener dismisses it.
 * Several setters touch the same views, so call order matters. setSingleBtn(false) after setButton
 * with an empty cancel label brings the cancel button back, while the reverse order keeps it
 * hidden.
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
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.DensityUtils;

public class CommonDialog {

    public interface OnClickListener {

        /**
         * isConfirm is true for the confirm button and false for cancel. The dialog is passed so
         * the caller can dismiss it.
         */
        void onConfirm(Dialog dialog, boolean isConfirm);
    }

    public static final class Builder {

        private Context mContext;
        private final Dialog dialog;
        private TextView mTvTitle;
        private TextView mTvDesc;
        private TextView mTvConfirm;
        private TextView mTvCancel;
        private OnClickListener mListener;

        public Builder(Context context) {

            this.mContext = context;

            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common, null);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvDesc = view.findViewById(R.id.tv_desc);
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

            // With no listener set, neither button does anything, and the dialog cannot be closed
            // from these buttons.
            mTvConfirm.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm(dialog, true);
                }
            });
            mTvCancel.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm(dialog, false);
                }
            });
        }

        public Builder setTitle(String title) {
            mTvTitle.setText(title);
            return this;
        }

        /**
         * Makes the description visible each time text is set, even when that text is empty.
         */
        public Builder setDesc(String desc) {
            mTvDesc.setText(desc);
            mTvDesc.setVisibility(View.VISIBLE);
            return this;
        }

        /**
         * true hides cancel so only confirm remains; false makes it visible again.
         */
        public Builder setSingleBtn(boolean isSingle) {
            mTvCancel.setVisibility(isSingle ? View.GONE : View.VISIBLE);
            return this;
        }

        /**
         * A null or empty cancel label hides cancel, and an empty confirm label keeps the default
         * text. This setter also makes the description visible whether or not setDesc was called.
         */
        public Builder setButton(String cancel, String confirm) {

            if (!TextUtils.isEmpty(cancel)) {
                mTvCancel.setText(cancel);
            } else {
                mTvCancel.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(confirm)) {
                mTvConfirm.setText(confirm);
            }
            mTvDesc.setVisibility(View.VISIBLE);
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
