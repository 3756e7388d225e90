/*
 * Holds every input view of the item editor dialog along with the item being edited, and once the
 * dialog is shown swaps the positive button's listener for a ClickCallback with code 9 that
 * receives this holder. Because the button's built-in listener is replaced, pressing it no longer
 * dismisses the dialog by itself; closing is left to that callback. The fields are public so the
 * callback can read each input from here.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.talvenor.smartpack.ui.ItemListActivity;
import com.adroitandroid.chipcloud.ChipCloud;

import callbacks.ClickCallback;
import app.model.Item;

public final class DialogShowListener implements DialogInterface.OnShowListener
{
	public final ItemListActivity activity;
	public final AlertDialog dialog;
	public final EditText nameInput;
	public final Spinner categorySpinner;
	public final Spinner contextTypeSpinner;
	public final ChipCloud contextCloud;
	public final Spinner parentSpinner;
	public final Item item;
	public final ChipCloud genderCloud;
	public final EditText daysInput;
	public final Spinner daysSpecSpinner;
	public final CheckBox washableCheckBox;
	public final EditText weightInput;
	public final Spinner weightUnitSpinner;
	public final EditText notesInput;
	public final EditText minDaysInput;
	public final CheckBox enabledCheckBox;
	
	public DialogShowListener (ItemListActivity activity, AlertDialog dialog, EditText nameEdit, Spinner categorySpinner, Spinner contextTypeSpinner, ChipCloud contextCloud, Spinner parentSpinner, Item item, ChipCloud genderCloud, EditText daysInput, Spinner daysSpecSpinner, CheckBox washableCheckBox, EditText weightInput, Spinner weightUnitSpinner, EditText notesInput, EditText minDaysInput, CheckBox enabledCheckBox)
	{
		this.activity = activity;
		this.dialog = dialog;
		nameInput = nameEdit;
		this.categorySpinner = categorySpinner;
		this.contextTypeSpinner = contextTypeSpinner;
		this.contextCloud = contextCloud;
		this.parentSpinner = parentSpinner;
		this.item = item;
		this.genderCloud = genderCloud;
		this.daysInput = daysInput;
		this.daysSpecSpinner = daysSpecSpinner;
		this.washableCheckBox = washableCheckBox;
		this.weightInput = weightInput;
		this.weightUnitSpinner = weightUnitSpinner;
		this.notesInput = notesInput;
		this.minDaysInput = minDaysInput;
		this.enabledCheckBox = enabledCheckBox;
	}

	@Override
	public final void onShow (DialogInterface dialogInterface)
	{
		// Replace the default positive button handling so the dialog is only closed after validation
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ClickCallback(this, 9));
	}
}
