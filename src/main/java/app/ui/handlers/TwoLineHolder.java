/*
 * Holds two TextView references, a title and a subtitle.
 */
package app.ui.handlers;

import android.widget.TextView;

public final class TwoLineHolder {
    public TextView titleView;
    public TextView subtitleView;
}
