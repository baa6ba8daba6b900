/*
 * Draws four L-shaped corner marks in translucent white at the edges of a fixed-size square,
 * outlining a frame with no fill. Sizes are kept in pixels. init converts the default 25 dp arm
 * length and 6 dp stroke, and each setter converts its dp argument the same way and then redraws.
 * onMeasure ignores the parent's constraints and always reports a 340 dp square.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CornerSquareView extends View {
    private Paint paint;
    /**
     * Arm length of each corner mark, in pixels after dp conversion.
     */
    private int cornerLength;
    private int strokeWidth;

    public CornerSquareView(Context context) {
        this(context, null);
    }

    public CornerSquareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        // In the ARGB hex form, alpha 0x80 gives about half-transparent white.
        paint.setColor(Color.parseColor("#80ffffff"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        cornerLength = dpToPx(25);
        strokeWidth = dpToPx(6);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each line is centered on a view edge, so with the default 6 dp stroke about half of its
        // width lies outside the view bounds.
        int width = getWidth();
        int height = getHeight();

        // 左上角
        canvas.drawLine(0, 0, cornerLength, 0, paint);  // 水平线
        // Each corner is two lines of cornerLength meeting at the corner point. The other three
        // corners repeat this pattern, using width and height as the far coordinates.
        canvas.drawLine(0, 0, 0, cornerLength, paint);  // 垂直线

        // 右上角
        canvas.drawLine(width - cornerLength, 0, width, 0, paint);  // 水平线
        canvas.drawLine(width, 0, width, cornerLength, paint);  // 垂直线

        // 左下角
        canvas.drawLine(0, height - cornerLength, 0, height, paint);  // 垂直线
        canvas.drawLine(0, height, cornerLength, height, paint);  // 水平线

        // 右下角
        canvas.drawLine(width - cornerLength, height, width, height, paint);  // 水平线
        canvas.drawLine(width, height - cornerLength, width, height, paint);  // 垂直线
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed at 340 dp whatever the measure specs say. At density 2 this gives 340 × 2 + 0.5 =
        // 680.5, truncated to 680 px per side.
        int size = dpToPx(340);
        setMeasuredDimension(size, size);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 25 dp at density
     * 1.5 gives 37.5 + 0.5 = 38 px.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Takes dp, not px. The view is redrawn but not remeasured, because its size does not depend
     * on the corners.
     */
    public void setCornerLength(int length) {
        cornerLength = dpToPx(length);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = dpToPx(width);
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Takes a packed ARGB int, so the alpha byte also sets how transparent the corners are.
     */
    public void setCornerColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
