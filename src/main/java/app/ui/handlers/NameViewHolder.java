/*
 * Caches a row's name TextView so binding skips findViewById.
 */
package app.ui.handlers;

import android.widget.TextView;

public final class NameViewHolder {
    public TextView nameView;
}
