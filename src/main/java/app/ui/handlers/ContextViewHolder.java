/*
 * Caches the name and count views of one context row for reuse.
 */
package app.ui.handlers;

import android.widget.TextView;

public final class ContextViewHolder
{
	public TextView name;
	public TextView count;
}
