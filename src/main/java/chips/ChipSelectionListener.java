/*
 * Listens to the item dialog's context chips, but only a selection of the last chip does anything.
 * It asks for a name in a field limited to maxLength characters. On OK it inserts a Context row
 * with a sort key and puts the new chip, selected, in front of a new "+" chip. OK, Cancel and a
 * cancelled dialog each deselect "+".
 */
package chips;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.text.InputFilter;
import android.widget.EditText;

import com.adroitandroid.chipcloud.ChipCloud;
import com.bumptech.glide.TextHelpers;
import com.bumptech.glide.UiHelpers;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.Program;

import app.model.Item;
import flowlayout.SelectionListener;

/**
 * The context chips of the item dialog. The last chip is "+": selecting it asks for the name of a
 * new context (at most maxLength characters), stores it and adds its chip, selected.
 */
public final class ChipSelectionListener implements SelectionListener {
	public final ItemListActivity activity;
	public final ChipCloud chipCloud;
	public final Item item;
	public final int maxLength;
	public final boolean flag;

	public ChipSelectionListener(ItemListActivity activity, ChipCloud chipCloud, Item item, int maxLength, boolean flag) {
		this.activity = activity;
		this.chipCloud = chipCloud;
		this.item = item;
		this.maxLength = maxLength;
		this.flag = flag;
	}

	@Override
	public void onItemSelected(int position) {
		// The lambdas below use this index later, so the cloud must not change while the name
		// dialog is open.
		final int plus = chipCloud.getChildCount() - 1;
		if (position != plus) return;
		final EditText input = new EditText(activity);
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		new AlertDialog.Builder(activity).setTitle(R.string.new_context).setView(input)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					String name = input.getText().toString().trim();
					// "+" is deselected before the blank check, so an empty name still clears it.
					chipCloud.deselectChip(plus);
					if (UiHelpers.isBlank(name)) return;
					ContentValues values = new ContentValues();
					values.put("name", name);
					values.put("sort", TextHelpers.sortKey(name));
					// The new row's id is passed along with the chip it becomes.
					int id = (int) Program.db.db.insert("Context", null, values);
					// the new chip goes before "+"
					chipCloud.removeViewAt(plus);
					chipCloud.addChip(name, id, true);
					chipCloud.addChip("+");
				})
				.setNegativeButton(R.string.cancel, (dialog, which) -> chipCloud.deselectChip(plus))
				.setOnCancelListener(dialog -> chipCloud.deselectChip(plus))
				.show();
	}

	/**
	 * Deselecting any chip needs no action.
	 */
	@Override
	public void onItemDeselected(int position) {
	}
}
