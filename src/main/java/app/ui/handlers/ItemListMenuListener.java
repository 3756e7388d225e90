/*
 * Menu click handler for ItemListActivity: kind 0 deletes every item whose enabled flag is 0 and
 * reloads the list, and any other kind opens the item dialog with no item.
 */
package app.ui.handlers;

import android.view.View;

import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.Program;

public final class ItemListMenuListener implements View.OnClickListener
{
	public final int kind;
	public final ItemListActivity activity;
	
	public ItemListMenuListener (ItemListActivity activity, int type)
	{
		kind = type;
		this.activity = activity;
	}

	@Override
    public final void onClick (View v)
    {
		switch (kind)
		{
			case 0:
				Program.db.db.execSQL("DELETE FROM Item WHERE enabled = 0");
				activity.refreshList(false);
				break;
			default:
				activity.showItemDialog(null);
		}
    }
}
