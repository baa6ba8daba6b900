/*
 * Inflates its layout straight into itself, binds the twelve key labels to the grid with a
 * SimpleAdapter, and wires only the confirm and hide buttons. Key taps do not touch the input
 * field here. The holder reaches the grid, the label list and the EditText through the getters,
 * and maps a tapped position to text itself. The label order in valueList is therefore the
 * contract between the two.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import qi.saoma.com.newbarcodereader.R;

/**
 * 自定义数字键盘: an input field over a 3 x 4 key grid (1-9, ".", "0", delete) with a confirm and
 * a hide button. The screen that holds it handles the key taps through getGridView().
 */
public class VirtualKeyboardView extends RelativeLayout {

    public interface OnConfirmListener {

        void onConfirm();
    }

    public interface OnHideListenter {

        void onHide();
    }

    private EditText mEdit;
    private GridView mGridView;
    /**
     * Key labels under "name": positions 0-8 are 1-9, 9 is ".", 10 is "0" and 11 is delete.
     */
    private ArrayList<Map<String, String>> valueList;
    private OnConfirmListener mOnConfirmListener;
    private OnHideListenter mOnHideListenter;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing this as the root attaches the layout to this view, so the findViewById calls
        // below search the new children.
        View view = View.inflate(context, R.layout.layout_virtual_keyboard, this);
        mEdit = view.findViewById(R.id.et_input);
        mGridView = view.findViewById(R.id.gv_keyboard);
        valueList = new ArrayList<>();
        // The counter runs one ahead of the position, so i = 10 fills position 9. A reorder here
        // must keep the field comment's position table true.
        for (int i = 1; i <= 12; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", ".");
            } else if (i == 11) {
                map.put("name", "0");
            } else {
                map.put("name", "删除");
            }
            valueList.add(map);
        }
        // The "name" key and R.id.tv_key pair each map's label with the TextView in
        // item_virtual_keyboard.
        mGridView.setAdapter(new SimpleAdapter(context, valueList, R.layout.item_virtual_keyboard,
                new String[]{"name"}, new int[]{R.id.tv_key}));
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm();
            }
        });
        view.findViewById(R.id.tv_hide).setOnClickListener(v -> {
            // Hidden before the listener runs, so the listener already sees the keyboard GONE.
            setVisibility(GONE);
            if (mOnHideListenter != null) {
                mOnHideListenter.onHide();
            }
        });
    }

    /**
     * Returns the live list the adapter reads. Changing it without notifying the adapter leaves
     * the grid showing old labels.
     */
    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public EditText getEdit() {
        return mEdit;
    }

    public GridView getGridView() {
        return mGridView;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.mOnConfirmListener = listener;
    }

    public void setOnHideListenter(OnHideListenter listener) {
        this.mOnHideListenter = listener;
    }
}
