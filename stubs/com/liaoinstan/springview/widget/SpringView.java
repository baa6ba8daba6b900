// Stand-in for SpringView (com.liaoinstan.springview): pull-to-refresh and pull-to-load-more around one scrolling child.
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;

/**
 * A vertical drag that the child cannot scroll any further moves the child with it; let go past
 * the header's height, a pull down at the top calls onRefresh and a pull up at the end calls
 * onLoadmore. The header or footer then stays in view until onFinishFreshAndLoad.
 */
public class SpringView extends FrameLayout {

    /** FOLLOW: the header and footer move along with the pulled child. */
    public enum Type { FOLLOW }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private final int threshold;
    private final int touchSlop;
    private View content;
    private DefaultHeader header;
    private DefaultFooter footer;
    private OnFreshListener listener;
    private float startY;
    private boolean dragging;
    private boolean pullDown;
    private boolean busy;
    private float offset;
    private ValueAnimator animator;

    /**
     * Attributes from layout XML go only to FrameLayout, so a type, header or footer set there has
     * no effect, unlike the library's SpringView, which reads them.
     */
    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) content = getChildAt(0);
    }

    /** FOLLOW is the only type, and what this view does. */
    public void setType(Type type) {
    }

    public void setHeader(DefaultHeader header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
    }

    public void setFooter(DefaultFooter footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh or load: the child slides back into place. */
    public void onFinishFreshAndLoad() {
        busy = false;
        moveTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left, height = bottom - top;
        if (header != null) header.layout(0, -threshold, width, 0);
        if (footer != null) footer.layout(0, height, width, height + threshold);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(ev.getY());
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfPulled(ev.getY());
                } else {
                    float pulled = (ev.getY() - startY) / 2;
                    setOffset(pullDown ? Math.max(0, pulled) : Math.min(0, pulled));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Both pulls are always allowed here, whereas the library's give setting can limit them to the
     * top, the bottom or neither.
     */
    private void startDragIfPulled(float y) {
        float dy = y - startY;
        if (busy || Math.abs(dy) <= touchSlop) return;
        if (content != null && content.canScrollVertically(dy > 0 ? -1 : 1)) return;
        dragging = true;
        pullDown = dy > 0;
        startY = y;
    }

    private void release() {
        if (Math.abs(offset) < threshold) {
            moveTo(0);
            return;
        }
        busy = true;
        moveTo(pullDown ? threshold : -threshold);
        if (pullDown) {
            if (header != null) header.onRefreshing();
            if (listener != null) listener.onRefresh();
        } else {
            if (footer != null) footer.onLoading();
            if (listener != null) listener.onLoadmore();
        }
    }

    private void moveTo(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        animator.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        if (content != null) content.setTranslationY(value);
        if (header != null) {
            header.setTranslationY(value);
            if (!busy) header.onPull(value >= threshold);
        }
        if (footer != null) {
            footer.setTranslationY(value);
            if (!busy) footer.onPull(-value >= threshold);
        }
    }
}
