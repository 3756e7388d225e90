/*
 * Runs a batch action on the rows checked in the host ItemListActivity's list, then closes the
 * contextual action mode. The host is read from callback.host, so that callback must belong to an
 * ItemListActivity or the casts throw.
 */
package app.ui.handlers;

import android.view.ActionMode;
import android.view.View;

import com.talvenor.smartpack.ui.ItemListActivity;

public final class ActionModeClickListener implements View.OnClickListener
{
	public final int kind;
	public final ActionModeCallback callback;
	public final ActionMode actionMode;
	
	public ActionModeClickListener (ActionModeCallback listener, ActionMode mode, int type)
	{
		kind = type;
		callback = listener;
		actionMode = mode;
	}
	
	@Override
	public final void onClick (View v)
	{
		// Kind 0 starts ItemActionTask with 9 and any other kind with 10; both pass the checked
		// row IDs before finishing the mode.
		switch (kind)
		{
			case 0:
				new ItemActionTask((ItemListActivity)callback.host, 9).execute(((ItemListActivity)callback.host).listView.getCheckedItemIds());
				actionMode.finish();
				break;
			default:
				new ItemActionTask((ItemListActivity)callback.host, 10).execute(((ItemListActivity)callback.host).listView.getCheckedItemIds());
				actionMode.finish();
		}
	}
}
