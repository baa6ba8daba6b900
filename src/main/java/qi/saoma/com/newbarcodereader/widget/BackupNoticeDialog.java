/*
 * Shows a screen-sized notice about backups with a tick box and confirm and cancel buttons. The
 * tick box only toggles a flag and its icon. Pressing either button, when the box is ticked, first
 * sends a request to the server endpoint for cancelling the backup mail notice, then calls the
 * listener. The listener's boolean tells which button was pressed, true for confirm and false for
 * cancel, not whether the box was ticked. The network reply is only logged.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.utils.DensityUtils;
import qi.saoma.com.newbarcodereader.utils.MyContants;
import qi.saoma.com.newbarcodereader.utils.SpUtils;

public class BackupNoticeDialog {

    public static final  class Builder{
        /**
         * Starts unticked and flips on each tap of the check icon; read only when a button is
         * pressed.
         */
        private boolean isCheck = false;

        private TextView mTvDesc ,mTvConfirm ,mTvCancel;
        private ImageView mIvCheck;

        private Context mContext;
        private final Dialog dialog;
        private OnClickListener mListener;

        public Builder(Context context) {
            this.mContext = context;
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_backup_notice, null);
            mTvDesc = inflate.findViewById(R.id.tv_desc);
            mTvConfirm = inflate.findViewById(R.id.tv_confirm);
            mTvCancel = inflate.findViewById(R.id.tv_cancel);
            mIvCheck = inflate.findViewById(R.id.iv_check);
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
            mTvConfirm.setOnClickListener(v -> {
                // The request is started before the listener runs, so it is sent even if the
                // listener dismisses the dialog.
                if (isCheck) bakMailNoticeCancel();
                if (mListener != null) mListener.onConfirm(dialog, true);
            });

            mIvCheck.setOnClickListener(v -> {
                isCheck = !isCheck;
                // The icon is switched to match the new flag value.
                mIvCheck.setImageResource(isCheck ? R.mipmap.ic_checked : R.mipmap.ic_uncheck);
            });

            mTvCancel.setOnClickListener(v -> {
                if (isCheck) bakMailNoticeCancel();
                if (mListener != null) mListener.onConfirm(dialog, false);
            });
        }

        public Builder setDesc(String desc) {
            mTvDesc.setText(desc);
            // Setting a description also makes its view visible.
            mTvDesc.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder show(){
            dialog.show();
            return this;
        }

        private void bakMailNoticeCancel(){
            HttpParams params = new HttpParams();
            // The version number is sent as a query parameter next to the token in the URL.
            params.put("version", 403);
            // If no token is stored, the null default is concatenated as the text "null" into the
            // URL.
            String url = MyContants.BASEURL+"user/bak-mail-notice-cancel?token="+ SpUtils.getString(mContext,"token",null);
            OkGo.<String>get(url)
                    .tag(this)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // Only a successful reply body is logged; nothing else reacts to the
                            // outcome.
                            Log.e("OkGo-suc" ,response.body());
                        }
                    });
        }

    }

    public interface OnClickListener{
        /**
         * The boolean is true when confirm was pressed and false when cancel was pressed.
         */
        void onConfirm(Dialog dialog ,boolean isCheck);
    }

}
