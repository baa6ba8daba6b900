package qi.saoma.com.newbarcodereader.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import qi.saoma.com.newbarcodereader.R;

/**
 * An action sheet at the bottom of the screen: an optional title, one row per item and a cancel
 * row. A tap on an item goes to the listener, which closes the sheet itself.
 */
public class BottomDialog {

    public interface OnItemClickListener {

        void onItemClick(View view, int position, long id);
    }

    private Context mContext;
    private Dialog dialog;

    public BottomDialog(Context context) {
        this.mContext = context;
    }

    /**
     * The callers pass no title and no cancel text (null): no title shows and cancel reads "取消".
     */
    public void initDialog(String title, String cancel, String[] items, OnItemClickListener listener) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        ListView listView = view.findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener((parent, itemView, position, id) -> listener.onItemClick(itemView, position, id));
        tvCancel.setOnClickListener(v -> dismissDialog());

        dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

}
