/*
 * Dialog listener over a list of CheckableItem. Kind 0 clears every checked flag and cancels the
 * dialog. Any other kind treats the click index as a single selection and leaves the dialog open.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class ItemCheckListener implements DialogInterface.OnClickListener {

	public final ArrayList items;
	public final int kind;

	public ItemCheckListener(final ArrayList checkableItems, final int which) {
		this.kind = which;
		this.items = checkableItems;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int wid) {
		switch (this.kind) {
			case 0:
				int i = 0;
				while (i < this.items.size()) {
					((CheckableItem) this.items.get(i)).checked = false;
					i++;
				}
				dialog.cancel();
				return;
			default:
				// only the clicked item stays checked
				int j = 0;
				while (j < this.items.size()) {
					((CheckableItem) this.items.get(j)).checked = j == wid;
					j++;
				}
		}
	}
}
