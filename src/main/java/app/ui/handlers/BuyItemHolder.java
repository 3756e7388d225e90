/*
 * Caches a buy-list row's checkbox, name label and search button views.
 */
package app.ui.handlers;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

public final class BuyItemHolder {
    public CheckBox checkBox;
    public TextView nameView;
    public ImageButton searchButton;
}
