/*
 * Builds a styled dialog from a layout the caller supplies. Builder collects the layout id,
 * padding in dp, gravity, animation, size and outside-touch behaviour. builder() then hands the
 * Builder to the private constructor, which inflates the view and applies every setting to the
 * window at once. Changes made to the Builder after builder() do not reach a dialog that was
 * already made.
 */
package qi.saoma.com.newbarcodereader.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import qi.saoma.com.newbarcodereader.R;
import qi.saoma.com.newbarcodereader.adapter.Mainadapter;

/**
 * A dialog on a layout of the caller's, set up through its Builder. The content is inflated when
 * it is built, so getView works before show().
 */
public class BaseDialog extends Dialog {

    /**
     * Root of the inflated layout; getView searches only inside it.
     */
    private final View mView;

    private BaseDialog(Builder builder) {
        super(builder.context, R.style.MyDialog);
        mView = LayoutInflater.from(builder.context).inflate(builder.viewId, null);
        setContentView(mView);
        setCanceledOnTouchOutside(builder.touchCanceled);
        Window window = getWindow();
        // Each padding value from the Builder is taken as dp and converted before it is set on the
        // decor view, which insets the content inside the window.
        window.getDecorView().setPadding(dip2px(builder.context, builder.left), dip2px(builder.context, builder.top),
                dip2px(builder.context, builder.right), dip2px(builder.context, builder.bottom));
        window.setGravity(builder.gravity);
        // An animation of 0 is the Builder's default and leaves the style's window animations in
        // place.
        if (builder.animation != 0) {
            window.setWindowAnimations(builder.animation);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width and height are written as given, so they may be pixel sizes, the WRAP_CONTENT
        // default or other LayoutParams constants.
        lp.width = builder.width;
        lp.height = builder.height;
        window.setAttributes(lp);
    }

    public View getView(int id) {
        return mView.findViewById(id);
    }

    public void close() {
        dismiss();
    }

    public static int dip2px(Context context, float dpValue) {
        return Mainadapter.dip2px(context, dpValue);
    }

    /**
     * Defaults are centred, wrapped to the content, no extra padding, and cancelled by a tap
     * outside the dialog.
     */
    public static class Builder {

        private final Context context;
        private int viewId;
        private int left, top, right, bottom;
        private int gravity = Gravity.CENTER;
        private int animation;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private boolean touchCanceled = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setViewId(int viewId) {
            this.viewId = viewId;
            return this;
        }

        public Builder setPaddingdp(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAnimation(int animation) {
            this.animation = animation;
            return this;
        }

        public Builder setWidthHeightpx(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder isOnTouchCanceled(boolean touchCanceled) {
            this.touchCanceled = touchCanceled;
            return this;
        }

        public BaseDialog builder() {
            return new BaseDialog(this);
        }
    }
}
