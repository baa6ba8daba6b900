/*
 * Arranges its children in wrapping rows. onMeasure and onLayout run the same walk over the
 * children in order, so the positions layout assigns match the size measure reported. Any change
 * to the wrapping rule must therefore be made in both. A 10 dp gap separates chips both across a
 * row and between rows. addAllWord appends chips after those already present, so a refresh needs
 * deleteAllWord first or words appear twice.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The search history: one chip per word, laid out left to right and wrapped into new rows. A tap
 * on a chip hands its word to the listener.
 */
public class HistoryFlowLayout extends ViewGroup {

    public interface OnItemClickListener {

        void onItemClick(HistoryFlowLayout layout, String text);
    }

    private OnItemClickListener mListener;
    private final int mSpace;

    public HistoryFlowLayout(Context context) {
        this(context, null);
    }

    public HistoryFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HistoryFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpace = dp(10);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Each word becomes a single-line TextView with a rounded grey background built in code, so no
     * item layout or drawable resource is involved. Each click lambda captures its own word.
     */
    public void addAllWord(List<String> words) {
        for (String word : words) {
            TextView tv = new TextView(getContext());
            tv.setText(word);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setSingleLine(true);
            tv.setPadding(dp(12), dp(6), dp(12), dp(6));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#F2F2F2"));
            bg.setCornerRadius(dp(15));
            tv.setBackground(bg);
            tv.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(this, word);
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void deleteAllWord() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This is the width available to chips inside the padding. Under an UNSPECIFIED spec this
        // size can be 0, and then every chip after the first goes to a new row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measureChild subtracts this view's padding, so a WRAP_CONTENT chip is measured to at
            // most the inner width.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A chip wraps only when it is not first in its row, so an over-wide chip gets a row
            // to itself rather than leaving an empty row before it. Example: with maxWidth 300 and
            // mSpace 30 px (10 dp at density 3), chips of 120 and 150 both fit. After the first, x
            // is 150, and 150 + 150 = 300 is not over 300. x then becomes 330, so a third chip of
            // any width wraps.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + mSpace;
                x = 0;
                rowHeight = 0;
            }
            x += w + mSpace;
            // x already includes the gap after the chip just placed, so subtracting mSpace gives
            // the row's true right edge.
            usedWidth = Math.max(usedWidth, x - mSpace);
            rowHeight = Math.max(rowHeight, h);
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // y is the top of the last row, so adding that row's height gives the content height. With
        // no children both are 0 and only the padding remains.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY spec win, and caps the wanted size by an AT_MOST spec.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the final width from layout rather than the measure spec. When the two agree, rows
        // break at the same chips as in onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + mSpace;
                x = 0;
                rowHeight = 0;
            }
            // Chips are top-aligned within their row; a shorter chip is not centred against the
            // tallest one.
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mSpace;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
