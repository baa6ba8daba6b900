/*
 * A RelativeLayout whose height is measured from the width constraint. An exact width of 200 px
 * therefore yields a 200 px height, making the view square.
 */
package qi.saoma.com.newbarcodereader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec, so the real height constraint from the
        // parent is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
