// Stand-in for ZLoading (com.zyao89.view.zloading): a loading dialog with a spinning circle and an optional hint line.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Holds the settings; the dialog is made on the first show and reused afterwards. */
public class ZLoadingDialog {
    private final Context context;
    private int loadingColor = Color.BLACK;
    private String hintText;
    private float hintTextSize = 16f;
    private boolean canceledOnTouchOutside = true;
    private Dialog dialog;

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    /** ROTATE_CIRCLE is the only type, and what this dialog shows. */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        loadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        hintText = text;
        return this;
    }

    /** In sp. */
    public ZLoadingDialog setHintTextSize(float size) {
        hintTextSize = size;
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        ProgressBar circle = new ProgressBar(context);
        circle.setIndeterminate(true);
        // A tinted platform ProgressBar, not the library's own animated ZLoadingView.
        circle.setIndeterminateTintList(ColorStateList.valueOf(loadingColor));
        box.addView(circle);
        if (hintText != null) {
            TextView hint = new TextView(context);
            hint.setText(hintText);
            // The hint reuses the loading color; the library sets it apart with setHintTextColor.
            hint.setTextColor(loadingColor);
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, hintTextSize);
            hint.setPadding(0, pad / 2, 0, 0);
            box.addView(hint);
        }
        dialog.setContentView(box);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public void cancel() {
        if (dialog != null) dialog.cancel();
    }
}
