/*
 * Collects typed scan text in a screen-sized dialog. Builder wires the confirm and cancel buttons
 * to one OnClickListener, and setText can prefill the field. Neither button dismisses the dialog,
 * so the listener must close it through the Dialog it receives.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.DensityUtils;

/**
 * Description : 扫码输入弹窗
 */
public class ScanInputDialog {

    public interface OnClickListener {
        /**
         * confirm is true for the confirm button and false for cancel. value is the field text on
         * confirm and null on cancel, and isChecked is the checkbox state either way.
         */
        public void onConfirm(Dialog dialog, boolean confirm, String value,boolean isChecked);
    }



    public static final class Builder {
        private Context mContext;

        private OnClickListener mListener;
        private final Dialog dialog;

        private CheckBox mCheckBox;
        private TextView mTvConfirm;
        private TextView mTvCancel;
        private EditText mEtContent;


        public Builder(Context context) {
            mContext = context;
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_scan_input, null);
            mEtContent =  layout.findViewById(R.id.et_connect);
            mTvConfirm = layout.findViewById(R.id.tv_confirm);
            mTvCancel =  layout.findViewById(R.id.tv_cancel);
            mCheckBox =  layout.findViewById(R.id.cbb);

            // Focus and a visible cursor are set on the field while it is built, so it is the
            // focused view once shown.
            mEtContent.requestFocus();
            mEtContent.setCursorVisible(true);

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

            // The text and checkbox are read at click time. With no listener set, both buttons do
            // nothing and the dialog stays open.
            mTvConfirm.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm(dialog, true,  mEtContent.getText().toString(), mCheckBox.isChecked());
                }
            });

            mTvCancel.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm(dialog, false,  null, mCheckBox.isChecked());
                }
            });
        }

        public Builder setText(String text){
            // Null or empty text is ignored and leaves existing content in place. Otherwise the
            // cursor goes to the end, so "12345" puts it at index 5.
            if(!TextUtils.isEmpty(text)){
                mEtContent.setText(text);
                mEtContent.setSelection(text.length());
            }
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            mListener = listener;
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }

    }
}
