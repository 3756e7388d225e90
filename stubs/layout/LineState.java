// Stand-in for the row processor of ChipCloud's FlowLayout (not served by any registry): places one pending row of children by the layout's gravity.
package layout;

import android.view.View;

import flowlayout.FlowLayout;

import java.util.ArrayList;

public class LineState {
    /** Width of the layout, set by FlowLayout.onLayout. */
    public int width;
    /** Top of the pending row. */
    public int lineTop;
    /** The pending row: its views with their measured widths and heights. */
    public final ArrayList<View> views = new ArrayList<>();
    public final ArrayList<Integer> widths = new ArrayList<>();
    public final ArrayList<Integer> heights = new ArrayList<>();

    private final FlowLayout owner;

    public LineState(FlowLayout owner) {
        this.owner = owner;
    }

    /** Lays out the pending row at lineTop and empties it. */
    public void layoutLine() {
        int count = views.size();
        if (count == 0) return;
        int gap = owner.getMinimumHorizontalSpacing();
        int used = gap * (count - 1);
        for (int w : widths) used += w;
        int x = owner.getPaddingLeft();
        int free = Math.max(0, width - owner.getPaddingRight() - x - used);
        switch (owner.getGravity()) {
            case RIGHT:
                x += free;
                break;
            case CENTER:
                x += free / 2;
                break;
            case STAGGERED:
                // The free space is spread between the children; a lone child is centred.
                if (count > 1) gap += free / (count - 1);
                else x += free / 2;
                break;
            default:
                break;
        }
        for (int i = 0; i < count; i++) {
            int w = widths.get(i);
            views.get(i).layout(x, lineTop, x + w, lineTop + heights.get(i));
            x += w + gap;
        }
        views.clear();
        widths.clear();
        heights.clear();
    }
}
