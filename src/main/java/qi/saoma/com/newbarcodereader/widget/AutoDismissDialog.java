/*
 * Shows a screen-sized, centered message dialog that closes itself 2 seconds after it is shown,
 * and offers showToast as a one-line shortcut that builds, fills and shows it.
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

public class AutoDismissDialog {

    public static final  class Builder{
        private TextView mTvDesc;

        private Context mContext;
        private final Dialog dialog;

        public Builder(Context context) {
            this.mContext = context;
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_auto_dismiss, null);
            // Kept as a field so setData can change the text after the view has been inflated.
            mTvDesc = inflate.findViewById(R.id.tv_desc);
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

        }

        public Builder setData(String text) {
            mTvDesc.setText(text);
            return this;
        }

        public Builder show(){
            dialog.show();
            // The Handler binds to the calling thread's Looper, so show must be called on a thread
            // that has one, normally the main thread.
            new Handler().postDelayed(()->{
                try {
                    // Guards the delayed dismiss, which can throw if the host Activity's window is
                    // already gone when the 2000 ms delay ends.
                    dialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }

            } , 2 * 1000);
            return this;
        }

    }

    /**
     * Each call creates a separate dialog, so quick repeated calls stack several dialogs that
     * close on their own timers.
     */
    public static void showToast(Context context ,String msg){
        new AutoDismissDialog.Builder(context).setData(msg).show();
    }
}
