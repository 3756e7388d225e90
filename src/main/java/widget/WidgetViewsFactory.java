/*
 * Supplies the widget's list rows from a cursor over the saved list's items. onDataSetChanged
 * closes the old cursor and queries again; the count and each row are read from that cursor. Every
 * row carries a fill-in intent with the item's id and checked set to true, which completes the
 * provider's broadcast template when the row is tapped.
 */
package widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.Program;

/** The widget's rows: the unchecked items of the list lastBag, each checking its item when tapped. */
public class WidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {

	public Context context;
	private Cursor cursor;

	@Override
	public void onCreate() {
	}

	@Override
	public void onDataSetChanged() {
		// Closes the previous cursor before it is replaced, so no cursor stays open after a
		// refresh.
		onDestroy();
		int bagId = Program.prefs.getInt("lastBag", 0);
		// No list yet gives no rows (bag id 0 would not filter by list)
		cursor = bagId > 0 ? Program.db.queryBagItems(bagId, 0, true, false, null) : null;
	}

	@Override
	public void onDestroy() {
		if (cursor != null)
			cursor.close();
	}

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public RemoteViews getViewAt(int position) {
		cursor.moveToPosition(position);
		RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_item);
		row.setTextViewText(R.id.widget_item, cursor.getString(cursor.getColumnIndexOrThrow("name")));
		row.setOnClickFillInIntent(R.id.widget_item, new Intent()
				.putExtra("itemId", cursor.getInt(cursor.getColumnIndexOrThrow("item_id"))).putExtra("checked", true));
		return row;
	}

	@Override
	public RemoteViews getLoadingView() {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change whenever rows are removed; hasStableIds reports
		// false to match.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
