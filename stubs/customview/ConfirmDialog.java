// Stand-in for the app-update library's confirm dialog: a message and two buttons, built in code.
package customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import feature.Callback;

public class ConfirmDialog extends Dialog {

    private final TextView content;
    private final Button sure;
    private final Button cancel;

    public ConfirmDialog(Context context, final Callback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        content = new TextView(context);
        content.setPadding(pad, pad, pad, pad);
        content.setTextSize(16);

        cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            dismiss();
            callback.callback(0);
        });
        sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            dismiss();
            callback.callback(1);
        });

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancel);
        buttons.addView(sure);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(content);
        root.addView(buttons);
        setContentView(root);
    }

    public ConfirmDialog setContent(String text) {
        content.setText(text);
        return this;
    }

    public void setBtnText(String sureText, String cancelText) {
        sure.setText(sureText);
        cancel.setText(cancelText);
    }
}
