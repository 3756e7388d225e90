/*
 * Arranges the visible children left to right in rows and starts a new row when the next child
 * would pass the width. onMeasure measures each child, runs the wrapping once to find the height,
 * and stores the tallest child height plus vertical spacing in maxLineHeight. onLayout repeats the
 * wrapping using that one value as the step between rows. For each row it fills flowState's view,
 * width and height lists, then calls layoutLine to place them. So onMeasure must run before
 * onLayout, and flowState must be assigned first, since this class never sets it.
 */
package flowlayout;

import layout.LineState;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A layout that places its children in rows, starting a new row when a child
 * no longer fits into the available width.
 */
public abstract class FlowLayout extends ViewGroup {
    /**
     * Set by onMeasure to the largest child height plus vertical spacing over all children, not
     * per row; onLayout moves down by this same amount at every row break.
     */
    public int maxLineHeight;
    public LineState flowState;

    public abstract Gravity getGravity();

    public abstract int getVerticalSpacing();

    public abstract int getMinimumHorizontalSpacing();

    /**
     * Creates a FlowLayout.
     *
     * @param context The context.
     * @param attrs   The XML attributes.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Position all children of this layout using the specified vertical and
     * horizontal spacing.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        final int width = r - l;

        int x = getPaddingLeft(), y = getPaddingTop();
        // The full r - l width is used without subtracting padding, both here and in the wrap test
        // below.
        flowState.width = width;

        ArrayList children;
        ArrayList sizes;
        ArrayList heights;
        for (int i = 0; ; i++) {
            // The three locals are read from flowState before the exit test so they are definitely
            // assigned when the loop breaks, even with zero children, and the clear calls after
            // the loop can use them.
            heights = flowState.heights;
            sizes = flowState.widths;
            children = flowState.views;
            if (i >= count) {
                break;
            }
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();

            // With width 300, no padding and spacing 10, two 120-wide children leave x at 260; a
            // third gives 260 + 120 = 380 > 300, so the gathered row is laid out and a new row
            // begins.
            if (x + cw > width) {
                x = getPaddingLeft();
                y += maxLineHeight;
                flowState.layoutLine();
            }

            // Each added child records the current row's y, so when layoutLine runs, lineTop holds
            // the top of the row being flushed.
            flowState.lineTop = y;
            children.add(child);
            sizes.add(cw);
            heights.add(ch);
            x += cw + getMinimumHorizontalSpacing();
        }

        // The last row never triggers the wrap test, so it is flushed here.
        flowState.layoutLine();

        // Emptying flowState's lists lets the next layout pass start with no leftover row.
        children.clear();
        sizes.clear();
        heights.clear();
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        final int count = getChildCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();

        // Under AT_MOST, children are capped at the available height; under EXACTLY or UNSPECIFIED
        // they get an UNSPECIFIED height.
        final int childHeightMeasureSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxRowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), childHeightMeasureSpec);

            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();

            // The maximum is not reset per row: heights 40 then 60 with spacing 8 give 68 for
            // every row after the second child.
            maxRowHeight = Math.max(maxRowHeight, ch + getVerticalSpacing());
            if (x + cw > widthSize) {
                x = getPaddingLeft();
                y += maxRowHeight;
            }
            x += cw + getMinimumHorizontalSpacing();
        }

        maxLineHeight = maxRowHeight;

        int finalHeight;
        // With y = 68 and maxRowHeight = 68, UNSPECIFIED gives 136, while AT_MOST with heightSize
        // 100 gives 100 because 136 is not below 100; EXACTLY always takes heightSize.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST && y + maxRowHeight < heightSize)) {
            finalHeight = y + maxRowHeight;
        } else {
            finalHeight = heightSize;
        }
        // The measured width is always the spec size minus horizontal padding, however narrow the
        // children are.
        setMeasuredDimension(widthSize, finalHeight);
    }
}
