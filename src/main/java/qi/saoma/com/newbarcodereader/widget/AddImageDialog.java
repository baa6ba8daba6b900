/*
 * Builds a dialog the size of the screen offering two choices; tapping either row passes the
 * dialog and the row's index, 0 or 1, to the listener. The dialog never dismisses itself, so the
 * listener must close it.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.DensityUtils;

public class AddImageDialog {

    public static final  class Builder{

        private Context mContext;
        private final Dialog dialog;
        private OnClickListener mListener;

        public Builder(Context context) {
            this.mContext = context;
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_img, null);
            dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(inflate);

            Window window = dialog.getWindow();

            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            //设置起点坐标
            params.x = 0;
            params.y = 0;
            //设置宽高
            params.width = DensityUtils.getScreenWidth(mContext);
            params.height = DensityUtils.getScreenHeight(mContext);
            //保持居中
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            // The listener is read at tap time, so setOnClickListener may be called after
            // construction; with no listener set, taps do nothing.
            inflate.findViewById(R.id.ll_0).setOnClickListener(v -> {
                if (mListener != null) mListener.onConfirm(dialog, 0);
            });

            inflate.findViewById(R.id.ll_1).setOnClickListener(v -> {
                if (mListener != null) mListener.onConfirm(dialog, 1);
            });
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder show(){
            dialog.show();
            return this;
        }

    }

    public interface OnClickListener{
        void onConfirm(Dialog dialog ,int position);
    }

}
