/*
 * A text view that draws an icon after the last character of its text. setTrailingDrawable sizes
 * the icon to the text size and redraws. onDraw places the icon after the last line's right edge,
 * or at the start of a new line when it would overflow.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithTrailingImage extends AppCompatTextView {
    private Drawable trailingDrawable;
    /**
     * Gap between text and icon, in dp, converted by dpToPx at draw time: 4 dp at density 2.0
     * becomes 8 px.
     */
    private int drawablePadding = 4; // dp

    public TextViewWithTrailingImage(Context context) {
        super(context);
    }

    public TextViewWithTrailingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithTrailingImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTrailingDrawable(Drawable drawable) {
        this.trailingDrawable = drawable;
        if (drawable != null) {
            int textSize = (int) getTextSize();
            // Bounds are a square of the current text size in px, so a later text-size change is
            // not reflected until this is called again.
            drawable.setBounds(0, 0, textSize, textSize);
        }
        invalidate();
    }

    public void setTrailingDrawableResource(int resourceId) {
        setTrailingDrawable(getContext().getResources().getDrawable(resourceId));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // No icon is drawn when none is set or the text is empty.
        if (trailingDrawable == null || getText() == null || getText().length() == 0) {
            return;
        }

        Layout layout = getLayout();
        if (layout == null) return;

        int lastLine = layout.getLineCount() - 1;
        if (lastLine < 0) return;

        // 获取文本末尾X位置
        float textEndX = layout.getLineRight(lastLine);
        // getLineRight is relative to the layout, so the left padding is added to get view
        // coordinates.
        float drawableX = textEndX + dpToPx(drawablePadding) + getPaddingLeft();

        // 检查是否超出了可绘制区域
        float drawableRight = drawableX + trailingDrawable.getBounds().width();
        // Example: width 300, no padding, line right 280, gap 8 px, icon 40 px. The right edge is
        // 328 > 300, so the icon wraps to x = 0 on the next line.
        if (drawableRight > getWidth() - getPaddingRight()) {
            // 如果超出，放在下一行开头
            drawableX = getPaddingLeft();
            lastLine++;
        }

        // 计算垂直位置（文本基线）
        float drawableY;
        // After a wrap, lastLine equals the line count. The else branch then adds descent minus
        // the negative ascent to the last baseline, which is one line height lower.
        if (lastLine < layout.getLineCount()) {
            drawableY = getPaddingTop() + layout.getLineBaseline(lastLine);
        } else {
            drawableY = getPaddingTop() + layout.getLineBaseline(layout.getLineCount() - 1)
                    + layout.getLineDescent(lastLine - 1) - layout.getLineAscent(lastLine - 1);
        }

        // 调整垂直对齐
        drawableY = drawableY - trailingDrawable.getBounds().width() + (trailingDrawable.getBounds().width() * 0.2f);

        canvas.save();
        // The bounds start at (0,0), so the canvas is shifted to place the icon. save and restore
        // keep that shift away from later drawing.
        canvas.translate(drawableX, drawableY);
        trailingDrawable.draw(canvas);
        canvas.restore();
    }

    private int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
