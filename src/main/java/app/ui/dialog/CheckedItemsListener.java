/*
 * Records multi-choice clicks by writing each toggled state into the caller's boolean array at the
 * clicked index. The array is kept by reference, so the caller sees every change.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class CheckedItemsListener implements DialogInterface.OnMultiChoiceClickListener {

	public final boolean[] checked;

	public CheckedItemsListener(final boolean[] checkedItems) {
		this.checked = checkedItems;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int wid, boolean isChecked) {
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		this.checked[wid] = isChecked;
	}
}
