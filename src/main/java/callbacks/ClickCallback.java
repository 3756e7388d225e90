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
 * Kind 9: the OK button of the item dialog. The DialogShowListener fields hold the dialog's
 * widgets; their names do not tell the columns, so each line below names the one it fills.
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
		DialogShowListener d = target;
		String name = d.nameInput.getText().toString();
		// an empty name keeps the dialog open
		if (UiHelpers.isBlank(name)) {
			Snackbar.make(d.nameInput, R.string.hint_enter_name, Snackbar.LENGTH_SHORT).show();
			return;
		}
		Item item = d.weight != null ? d.weight : new Item();
		item.name = name.trim();
		item.categoryId = ((NamedOption) d.typeSpinner.getSelectedItem()).value;
		item.contextType = d.groupSpinner.getSelectedItemPosition();
		// context type 4 is a child of the item picked in the link spinner
		item.parentId = item.contextType == 4 && d.unitSpinner.getSelectedItem() != null
				? ((NamedOption) d.unitSpinner.getSelectedItem()).value : 0;
		item.gender = d.chipCloud.isChipSelected(0) ^ d.chipCloud.isChipSelected(1) ? (d.chipCloud.isChipSelected(0) ? 1 : 2) : 0;
		item.days = number(d.sortInput.getText().toString());
		item.daysSpec = Math.max(0, d.sortSpinner.getSelectedItemPosition());
		item.washable = d.suggestCheckBox.isChecked();
		try {
			item.weight = Float.parseFloat(d.quantityInput.getText().toString());
		} catch (NumberFormatException e) {
			item.weight = 0f;
		}
		item.weightUnit = d.statusSpinner.getSelectedItemPosition();
		item.notes = d.priceInput.getText().toString();
		item.minDays = number(d.noteInput.getText().toString());
		item.enabled = d.flagCheckBox.isChecked();
		if (d.weight == null)
			item.id = (int) Program.db.db.insert("Item", null, LocalDataStore.itemValues(item));
		else
			Program.db.updateItem(item);

		// the context links are the selected chips; the last chip is "+"
		Program.db.db.delete("Item_Context", "item_id = ?", new String[]{String.valueOf(item.id)});
		for (int i = 0; i < d.tagCloud.getChildCount() - 1; i++)
			if (d.tagCloud.isChipSelected(i))
				Program.db.insertItemContext(item.id, (Integer) d.tagCloud.getChildAt(i).getTag());

		d.dialog.dismiss();
		ItemListActivity activity = d.activity;
		activity.refreshList(true);
		// opened by another screen: hand the item back
		if (activity.openedFromIntent) {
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
