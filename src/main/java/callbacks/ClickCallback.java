/*
 * Saves the item dialog. It reads each input that the DialogShowListener holds, then inserts a new
 * Item or updates the one being edited, and replaces the item's context links with the selected
 * chips. It then dismisses the dialog and refreshes the list. When another screen opened this one,
 * it also finishes with RESULT_OK and the saved item's id.
 */
package callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bumptech.glide.UiHelpers;
import com.google.android.material.snackbar.Snackbar;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.Program;

import app.database.LocalDataStore;
import app.model.Item;
import app.ui.dialog.NamedOption;
import app.ui.handlers.DialogShowListener;

/**
 * Kind 9: the OK button of the item dialog: stores the widgets that the DialogShowListener holds
 * into the item.
 */
public final class ClickCallback implements View.OnClickListener {
	public final DialogShowListener target;
	public final int kind;

	public ClickCallback(DialogShowListener target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public final void onClick(View v) {
		DialogShowListener form = target;
		String name = form.nameInput.getText().toString();
		// an empty name keeps the dialog open
		if (UiHelpers.isBlank(name)) {
			Snackbar.make(form.nameInput, R.string.hint_enter_name, Snackbar.LENGTH_SHORT).show();
			return;
		}
		// Editing overwrites the existing item object; a new item gets its id from the insert
		// below.
		Item item = form.item != null ? form.item : new Item();
		item.name = name.trim();
		item.categoryId = ((NamedOption) form.categorySpinner.getSelectedItem()).value;
		item.contextType = form.contextTypeSpinner.getSelectedItemPosition();
		// context type 4 is a child of the item picked in the link spinner
		item.parentId = item.contextType == 4 && form.parentSpinner.getSelectedItem() != null
				? ((NamedOption) form.parentSpinner.getSelectedItem()).value : 0;
		// Exactly one selected gender chip gives 1 for chip 0 or 2 for chip 1; no chip or both
		// chips give 0.
		item.gender = form.genderCloud.isChipSelected(0) ^ form.genderCloud.isChipSelected(1) ? (form.genderCloud.isChipSelected(0) ? 1 : 2) : 0;
		// number trims the text and returns 0 for empty or non-numeric input: " 3 " gives 3 and
		// "abc" gives 0.
		item.days = number(form.daysInput.getText().toString());
		// getSelectedItemPosition returns -1 when nothing is selected, so max clamps that to 0.
		item.daysSpec = Math.max(0, form.daysSpecSpinner.getSelectedItemPosition());
		item.washable = form.washableCheckBox.isChecked();
		try {
			// An empty or unparsable weight is stored as 0.
			item.weight = Float.parseFloat(form.weightInput.getText().toString());
		} catch (NumberFormatException e) {
			item.weight = 0f;
		}
		item.weightUnit = form.weightUnitSpinner.getSelectedItemPosition();
		item.notes = form.notesInput.getText().toString();
		item.minDays = number(form.minDaysInput.getText().toString());
		item.enabled = form.enabledCheckBox.isChecked();
		// The id returned by the insert is needed by the context links written next.
		if (form.item == null)
			item.id = (int) Program.db.db.insert("Item", null, LocalDataStore.itemValues(item));
		else
			Program.db.updateItem(item);

		// the context links are the selected chips; the last chip is "+"
		Program.db.db.delete("Item_Context", "item_id = ?", new String[]{String.valueOf(item.id)});
		// The old links were deleted first, so chips that were deselected drop out. The -1 bound
		// skips the trailing "+" chip, and each remaining chip's tag is read as a context id.
		for (int i = 0; i < form.contextCloud.getChildCount() - 1; i++)
			if (form.contextCloud.isChipSelected(i))
				Program.db.insertItemContext(item.id, (Integer) form.contextCloud.getChildAt(i).getTag());

		// The dialog closes only here, after every write is done.
		form.dialog.dismiss();
		ItemListActivity activity = form.activity;
		activity.refreshList(true);
		// opened by another screen: hand the item back
		if (activity.openedFromIntent) {
			// The caller reads the saved item's id from the "itemId" extra.
			activity.setResult(Activity.RESULT_OK, new Intent().putExtra("itemId", item.id));
			activity.finish();
		}
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
