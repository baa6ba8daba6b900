/*
 * Extends SeekBar to draw a bold white label over the bar. The label is right-aligned, textOffset
 * pixels in from the right edge, and centered vertically. setDisplayText and setTextOffset store
 * values and request a redraw. onDraw paints the label after the normal SeekBar drawing, so it
 * lies on top of the track and thumb.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.hutool.core.util.ObjectUtil;

public class CustomSeekBar extends SeekBar {
    private Paint textPaint;
    /**
     * Starts empty, so nothing extra is drawn until setDisplayText receives a non-empty value.
     */
    private String displayText = "";
    private int textOffset = 50;

    public CustomSeekBar(Context context) {
        super(context);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setColor(Color.WHITE);
        // Size 32 is in raw pixels and is not scaled by screen density.
        textPaint.setTextSize(32);
        textPaint.setAntiAlias(true);
    }

    /**
     * Null or empty text is ignored and the previous label is kept, so a shown label cannot be
     * cleared through this method.
     */
    public void setDisplayText(String text) {
        if (ObjectUtil.isNotEmpty(text)) {
            this.displayText = text;
            invalidate(); // 触发重绘
        }
    }

    /**
     * Gap in pixels between the end of the text and the view's right edge, with no dp conversion.
     */
    public void setTextOffset(int offset) {
        this.textOffset = offset;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ObjectUtil.isNotEmpty(displayText)) {
            float textWidth = textPaint.measureText(displayText);
            // For example, width 600, text width 120 and offset 50 place the start of the text at
            // x = 430.
            float x = getWidth() - textWidth - textOffset;
            // ascent is negative, so subtracting the mean of descent and ascent moves the baseline
            // below the middle. With height 80, ascent -30 and descent 8, y = 40 - (-11) = 51.
            float y = getHeight() / 2.0F - (textPaint.descent() + textPaint.ascent()) / 2;

            canvas.drawText(displayText, x, y, textPaint);
        }
    }
}
