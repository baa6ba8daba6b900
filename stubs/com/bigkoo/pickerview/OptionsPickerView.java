// Stand-in for PickerView 3.x (com.bigkoo.pickerview): a bottom dialog with the caller's layout above a wheel of options.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        /** The chosen index of each wheel; this picker has one wheel, so option2 and options3 are 0. */
        void onOptionsSelect(int options1, int option2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private int selectOption;
        private int textSizeSp = 18;
        private Integer bgColor;
        private Integer textColorCenter;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            selectOption = option1;
            return this;
        }

        /** In sp. */
        public Builder setContentTextSize(int size) {
            textSizeSp = size;
            return this;
        }

        public Builder setBgColor(int color) {
            bgColor = color;
            return this;
        }

        /** The wheel shows its options in one colour: the centre one. */
        public Builder setTextColorOut(int color) {
            // This stub ignores the colour, unlike PickerView, which draws the options above and
            // below the centre in it.
            return this;
        }

        /** The wheel keeps the platform's divider. */
        public Builder setDividerColor(int color) {
            // This stub ignores the colour, unlike PickerView, which draws the lines around the
            // centre option in it.
            return this;
        }

        public Builder setTextColorCenter(int color) {
            textColorCenter = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Dialog dialog;
    private final NumberPicker wheel;
    private final OnOptionsSelectListener listener;
    private final int selectOption;

    private OptionsPickerView(Builder b) {
        listener = b.listener;
        selectOption = b.selectOption;
        LinearLayout box = new LinearLayout(b.context);
        box.setOrientation(LinearLayout.VERTICAL);
        if (b.bgColor != null) box.setBackgroundColor(b.bgColor);
        if (b.layoutRes != 0) {
            View custom = LayoutInflater.from(b.context).inflate(b.layoutRes, box, false);
            box.addView(custom);
            if (b.customListener != null) b.customListener.customLayout(custom);
        }
        wheel = new NumberPicker(b.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, b.textSizeSp, b.context.getResources().getDisplayMetrics()));
        if (b.textColorCenter != null) wheel.setTextColor(b.textColorCenter);
        box.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(b.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Fills the wheel with the items' text and turns it to the option chosen in the builder. */
    public void setPicker(List<?> items) {
        // This stub takes one list for one wheel, unlike PickerView, whose setPicker also accepts
        // lists for a second and third wheel.
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, names.length - 1));
        wheel.setDisplayedValues(names.length == 0 ? null : names);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selectOption, names.length - 1)));
    }

    public void show() {
        dialog.show();
    }

    /** Reports the option the wheel stands on to the builder's listener. */
    public void returnData() {
        if (listener != null) listener.onOptionsSelect(wheel.getValue(), 0, 0, wheel);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
