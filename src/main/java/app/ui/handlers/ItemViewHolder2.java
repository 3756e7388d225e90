package app.ui.handlers;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Saraksta rindas skatu turētājs.
 */
public final class ItemViewHolder2 {
    /**
     * Holds the views of one list row; position is the database id of the row it was last bound to.
     */
    public int position;
    public TextView subtitleView;
    public TextView titleView;
    public ImageView iconView;
}
