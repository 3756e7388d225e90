/*
 * Reloads ItemListActivity's list with true whenever an attached spinner changes selection; both
 * kinds do the same, and losing the selection does nothing. Android also calls onItemSelected when
 * a spinner first sets its selection, so a reload happens at setup too.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import com.talvenor.smartpack.ui.ItemListActivity;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
	public final ItemListActivity activity;
	public final int kind;
	
	public SpinnerSelectionListener (ItemListActivity activity, int type)
	{
		this.activity = activity;
		kind = type;
	}
	
	@Override
	public final void onItemSelected (AdapterView<?> parent, View view, int position, long id)
	{
		switch (kind)
		{
			case 0:
				activity.refreshList(true);
				break;
			default:
				activity.refreshList(true);
		}
	}

	@Override
	public final void onNothingSelected (AdapterView<?> adapterView) {}
}
