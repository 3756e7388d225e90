package app.ui.handlers;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bumptech.glide.UiHelpers;
import com.talvenor.smartpack.ui.ListsActivity;
import com.talvenor.smartpack.ui.Program;

import app.model.Bag;

/** OK of the list dialog: renames the given list, or adds an empty one when there is none. */
public final class BagSaveListener implements DialogInterface.OnClickListener {
	private final ListsActivity activity;
	private final EditText nameInput;
	private final EditText notesInput;
	private final Bag bag;

	public BagSaveListener(ListsActivity activity, EditText nameInput, EditText notesInput, int bagId, Bag bag) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.notesInput = notesInput;
		this.bag = bag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString();
		if (UiHelpers.isBlank(name)) return;
		if (bag != null) {
			bag.name = name;
			bag.notes = notesInput.getText().toString();
			Program.db.updateBag(bag);
		} else {
			// the one-list rule of the new-list path: unlicensed, the old lists go first
			if (!Program.licensed) ListsActivity.clearAllBags(activity);
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("notes", notesInput.getText().toString());
			Program.db.db.insert("Bag", null, values);
		}
		activity.reloadList(ListsActivity.NO_ITEM);
	}
}
