/*
 * Handles clicks that add to the buy list. Mode 0 reads pickable items from the database and opens
 * a multi-choice dialog, and any other mode opens ItemListActivity for a result. The dialog's
 * extra button gets a new listener in mode 1, which is how the two modes chain together.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;

import app.model.ItemFilter;
import app.ui.dialog.CheckableItem;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.BuyListActivity;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.Program;

import java.util.ArrayList;

public final class BuyListClickListener implements View.OnClickListener {

	public final BuyListActivity activity;
	public final int mode;

	public BuyListClickListener(BuyListActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch(mode) {
			case 0:
				final BuyListActivity l = activity;
				final ArrayList<CheckableItem> TBList = new ArrayList<>();
				ItemFilter filter = new ItemFilter();
				filter.excludeTasks = true;
				// With excludeTasks set, the picker lists every active item that is neither a task nor already on the buy list.
				Cursor c = Program.db.queryItems(filter);
				while(c.moveToNext()) {
					// Each row becomes a CheckableItem made of its _ID and name;
					// getColumnIndexOrThrow throws if the query lacks either column.
					CheckableItem ma = new CheckableItem(c.getInt(c.getColumnIndexOrThrow(BaseColumns._ID)), c.getString(c.getColumnIndexOrThrow("name")));
					TBList.add(ma);
				}
				c.close();
				View.OnClickListener listener = new ClickHandler(l, TBList, 0);
				com.google.android.gms.internal.play_billing.Dialogs.showMultiChoice(l, l.getString(R.string.selitem), TBList, "\u2795 " + l.getString(R.string.aplist), listener, new BuyListClickListener(l, 1));
				break;
			default:
				final Activity l2 = activity;
				Intent i = new Intent(l2, ItemListActivity.class);
				i.putExtra("action", 1);
				// Request code 1 is what the buy list's result handler receives when
				// ItemListActivity returns.
				l2.startActivityForResult(i, 1);
				break;
		}
	}
}
