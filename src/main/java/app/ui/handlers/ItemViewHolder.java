package app.ui.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import it.sephiroth.android.library.numberpicker.NumberPicker;

/**
 * Holds the views of one row so they are looked up only once. Any field never set stays null.
 */
public final class ItemViewHolder {
    public SwipeLayout swipeLayout;
    public View itemView;
    public CheckBox checkBox;
    public NumberPicker numberPicker;
    public TextView titleView;
    public Button button;
    public ImageButton upButton;
    public ImageButton downButton;
    public ImageButton deleteButton;
    public ImageButton shareButton;
}
