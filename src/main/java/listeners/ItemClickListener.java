/*
 * Opens the edit dialog for a tapped row. The adapter's row id is narrowed to int, the matching
 * record is fetched from the shared data store, and that record is passed to the dialog method of
 * the activity, which is cast to the class that the kind names.
 */
package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.talvenor.smartpack.ui.CategoriesActivity;
import com.talvenor.smartpack.ui.ContextsActivity;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.Program;

import app.ui.handlers.BaseDrawerActivity;

/** A tap on a row opens its edit dialog: kind 1 a category, 2 a context, 3 an item. */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
	private final BaseDrawerActivity activity;
	private final int kind;

	public ItemClickListener(BaseDrawerActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (kind) {
			case 1:
				((CategoriesActivity) activity).showCategoryDialog(Program.db.getCategory((int) id));
				break;
			case 2:
				((ContextsActivity) activity).showContextDialog(Program.db.getContext((int) id));
				break;
			// Any kind other than 1 or 2 is handled as an item list, so the activity must then be
			// an ItemListActivity or the cast throws.
			default:
				((ItemListActivity) activity).showItemDialog(Program.db.getItem((int) id));
		}
	}
}
