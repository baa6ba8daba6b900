/*
 * Builds a full-screen dialog for picking a camera mode label from a fixed list of nine strings.
 * The list appears in a drop-down popup, and the current pick goes to a listener the caller
 * supplies. The Builder constructor inflates the layout, sizes the window and wires every click
 * handler, so setName, setButton and setOnClickListener only change state before show is called.
 * The current pick lives in mSelect. It starts from the saved preference, can be overwritten by
 * setName or a popup tap, and is passed to each callback. The dialog only reads the preference and
 * never writes it, so saving the pick is up to the listener.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.adapter.SpinnerPopAdapter;
import qi.saoma.com.newbarcodereader.utils.DensityUtils;
import qi.saoma.com.newbarcodereader.utils.SpUtils;
import qi.saoma.com.newbarcodereader.utils.ToastUtils;

public class CameraModeDialog {

    /**
     * Every callback receives the dialog itself, and none of the handlers here dismiss it, so
     * closing it is the caller's job.
     */
    public interface OnClickListener {

        /**
         * Fired by the tv_pic view with the selection as it stands at the time of the tap.
         */
        void onAlumClick(Dialog dialog, String mode);

        /**
         * isConfirm is true for the confirm button and false for cancel. Both pass mSelect, so a
         * cancel still reports any pick made in the popup.
         */
        void onConfirm(Dialog dialog, boolean isConfirm, String mode);
    }

    public static final class Builder {

        private Context mContext;
        private final Dialog dialog;
        private ImageView mIvArrow;
        private TextView mTvConfirm;
        private TextView mTvCancel;
        private OnClickListener mListener;
        private TextView mTvName;
        private String mSelect;
        /**
         * Static and shared by all builders. The default selection is index 1, and a popup tap at
         * position p selects entry p, so the popup rows must follow this order.
         */
        private static List<String> mList = Arrays.asList("数数点数", "数数点数数", "数数点数数数", "数点数", "数点数数", "数点数数数", "数数数点数", "数数数点数数", "数数数点数数数");
        /**
         * Created on the first tap of mRlContent and reused for the rest of the builder's life.
         */
        private PopupWindow popupWindow;
        private RelativeLayout mRlContent;

        public Builder(Context context) {

            this.mContext = context;
            final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_camera_mode, null);
            mTvName = view.findViewById(R.id.tv_name);
            mIvArrow = view.findViewById(R.id.iv_arrow);
            mTvConfirm = view.findViewById(R.id.tv_confirm);
            mTvCancel = view.findViewById(R.id.tv_cancel);
            mRlContent = view.findViewById(R.id.rl_content);
            // Gives the window the full screen width and height with zero offsets, centered.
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
            // Restores the last stored mode under the key camera_mode_select and falls back to
            // mList index 1 when nothing is stored.
            mSelect = SpUtils.getString("camera_mode_select", mList.get(1));
            mTvName.setText(mSelect);
            mTvConfirm.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm(dialog, true, mSelect);
                }
            });
            view.findViewById(R.id.iv_help).setOnClickListener(v -> ToastUtils.showCenterToast(mContext, "“您可以在无网的情况下先拍摄货物标签图片，然后再上传识别”", Toast.LENGTH_LONG));
            view.findViewById(R.id.tv_pic).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onAlumClick(dialog, mSelect);
                }
            });
            mTvCancel.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm(dialog, false, mSelect);
                }
            });
            // Opens the mode drop-down below the row, dismissing any popup already showing before
            // it is shown again.
            mRlContent.setOnClickListener(v -> {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    mIvArrow.setImageResource(R.mipmap.select_down);
                }
                // The first tap builds the popup: a RecyclerView over mList in a focusable
                // PopupWindow (last constructor argument true) that wraps its content.
                if (popupWindow == null) {
                    View popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_spinner_pop, null);
                    SpinnerPopAdapter popAdapter = new SpinnerPopAdapter(mContext, mList);
                    RecyclerView recyclerView = popupView.findViewById(R.id.recycleView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(popAdapter);
                    popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popAdapter.setOnItemClickListener((adapter, itemView, position) -> {
                        // The position indexes mList directly: tapping the fourth row (position 3)
                        // selects mList.get(3) and shows it in mTvName.
                        mSelect = mList.get(position);
                        mTvName.setText(mSelect);
                        popupWindow.dismiss();
                    });
                    // Resets the arrow on every dismissal, whether it comes from an item tap or
                    // from the row-tap path above.
                    popupWindow.setOnDismissListener(() -> mIvArrow.setImageResource(R.mipmap.select_down));
                }
                // Anchored under mRlContent. The arrow turns up to mark the open state until the
                // dismiss listener turns it back down.
                popupWindow.showAsDropDown(mRlContent);
                mIvArrow.setImageResource(R.mipmap.select_up);
            });
        }

        /**
         * Replaces the restored selection. Later callbacks report this value even if it is not one
         * of the list entries.
         */
        public Builder setName(String name) {
            this.mSelect = name;
            mTvName.setText(mSelect);
            return this;
        }

        /**
         * A null or empty cancel label hides the cancel button entirely. An empty confirm label
         * keeps the layout's default text.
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
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Call this after configuring the builder. All handlers were attached in the constructor,
         * and setOnClickListener may still be called after show.
         */
        public Builder show() {
            dialog.show();
            return this;
        }
    }

}
