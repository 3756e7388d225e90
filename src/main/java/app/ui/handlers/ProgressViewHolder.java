/*
 * Caches a row's name, count and progress bar views for reuse.
 */
package app.ui.handlers;

import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressViewHolder
{
	public TextView name;
	public TextView count;
	public ProgressBar progress;
}
