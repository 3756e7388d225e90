/*
 * Positive-button listener with two modes, chosen by the constructor. Kind 0 copies a boolean
 * array of choices onto the matching CheckableItem list, then notifies a listener and dismisses.
 * Kind 1 reads a name field and either inserts a new Category row or updates an existing
 * ContextEntry, then refreshes the CategoriesActivity list.
 */
package app.ui.dialog;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.database.LocalDataStore;
import app.model.ContextEntry;
import com.talvenor.smartpack.ui.CategoriesActivity;
import com.talvenor.smartpack.ui.Program;

import java.util.ArrayList;

public final class DialogActionListener implements DialogInterface.OnClickListener {

	public final Object target;
	public final Object input;
	public final Object data;
	public final int kind;

	public DialogActionListener(final boolean[] checkedItems, final ArrayList items, final View.OnClickListener positiveListener) {
		kind = 0;
		this.input = checkedItems;
		this.data = items;
		this.target = positiveListener;
	}

	public DialogActionListener(CategoriesActivity activity, EditText nameField, ContextEntry category) {
		kind = 1;
		this.target = activity;
		this.input = nameField;
		this.data = category;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		int i = 0;
		switch (this.kind) {
			case 0:
				// The array length drives the loop, so the list needs at least that many entries.
				// Array index i maps to list index i.
				while (i < ((boolean[]) this.input).length) {
					((CheckableItem) ((ArrayList) this.data).get(i)).checked = ((boolean[]) this.input)[i];
					i++;
				}
				((View.OnClickListener) this.target).onClick(null);
				dialog.dismiss();
				return;
			default:
				String text = ((EditText) this.input).getText().toString();
				// Blank input does nothing: there is no save and no refresh.
				if (!com.bumptech.glide.UiHelpers.isBlank(text)) {
					ContextEntry c;
					// A null data value means create mode. A fresh ContextEntry(0) gets the name,
					// and its id is replaced by the row id that insert returns.
					if (this.data == null) {
						c = new ContextEntry(0);
					} else {
						c = (ContextEntry) this.data;
					}
					c.name = text;
					if (this.data == null) {
						LocalDataStore store = Program.db;
						ContentValues values = store.categoryValues(c);
						c.id = (int) store.db.insert("Category", null, values);
					} else {
						// With existing data, the same object is renamed in place and then
						// updated.
						Program.db.updateCategory(c);
					}
					((CategoriesActivity) this.target).refreshList();
				}
		}
	}
}
