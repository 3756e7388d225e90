// Stand-in for daimajia's SwipeLayout (com.daimajia.swipe, not served by any registry): the last child (the surface) slides left to reveal the earlier children at the right edge.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {
    private final int slop;
    private float downX, downY, startOffset;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Closes the layout: the surface covers the bottom views again. */
    public void close() {
        // The surface jumps back at once here, unlike daimajia's SwipeLayout, whose close() slides
        // it back with an animation.
        setOffset(0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOffset(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bottom views sit at the right edge, where the sliding surface uncovers them.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int end = right - left - getPaddingRight();
            child.layout(end - child.getMeasuredWidth(), child.getTop(), end, child.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    private void track(MotionEvent ev) {
        if (getChildCount() < 2) return;
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = getChildAt(getChildCount() - 1).getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) setOffset(Math.max(-reach(), Math.min(0, startOffset + dx)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag ends fully open past half the bottom width, else closed.
                if (dragging) setOffset(getChildAt(getChildCount() - 1).getTranslationX() < -reach() / 2f ? -reach() : 0);
                dragging = false;
                break;
        }
    }

    /** Width of the widest bottom view: how far the surface can slide. */
    private int reach() {
        int w = 0;
        for (int i = 0; i < getChildCount() - 1; i++) w = Math.max(w, getChildAt(i).getMeasuredWidth());
        return w;
    }

    /** Moves the surface; the bottom views are hidden while it is closed. */
    private void setOffset(float x) {
        if (getChildCount() == 0) return;
        getChildAt(getChildCount() - 1).setTranslationX(x);
        for (int i = 0; i < getChildCount() - 1; i++) getChildAt(i).setVisibility(x == 0 ? INVISIBLE : VISIBLE);
    }
}
