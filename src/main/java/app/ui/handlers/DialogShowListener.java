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

/**
 * Holds every widget of the item dialog so the replacement button handler, which is given this
 * listener, can read them.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener
{
	public final ItemListActivity activity;
	public final AlertDialog dialog;
	public final EditText nameInput;
	public final Spinner typeSpinner;
	public final Spinner groupSpinner;
	public final ChipCloud tagCloud;
	public final Spinner unitSpinner;
	public final Item weight;
	public final ChipCloud chipCloud;
	public final EditText sortInput;
	public final Spinner sortSpinner;
	public final CheckBox suggestCheckBox;
	public final EditText quantityInput;
	public final Spinner statusSpinner;
	public final EditText priceInput;
	public final EditText noteInput;
	public final CheckBox flagCheckBox;
	
	public DialogShowListener (ItemListActivity activity, AlertDialog dialog, EditText nameEdit, Spinner typeSpin, Spinner groupSpin, ChipCloud tagChips, Spinner unitSpin, Item wgt, ChipCloud contextChips, EditText sortEdit, Spinner sortSpin, CheckBox suggestCheck, EditText qntEdit, Spinner statusSpin, EditText priceEdit, EditText noteEdit, CheckBox flagCheck)
	{
		this.activity = activity;
		this.dialog = dialog;
		nameInput = nameEdit;
		typeSpinner = typeSpin;
		groupSpinner = groupSpin;
		tagCloud = tagChips;
		unitSpinner = unitSpin;
		weight = wgt;
		chipCloud = contextChips;
		sortInput = sortEdit;
		sortSpinner = sortSpin;
		suggestCheckBox = suggestCheck;
		quantityInput = qntEdit;
		statusSpinner = statusSpin;
		priceInput = priceEdit;
		noteInput = noteEdit;
		flagCheckBox = flagCheck;
	}

	/**
	 * getButton returns null until the dialog is shown, so the listener can only be installed
	 * here.
	 */
	@Override
	public final void onShow (DialogInterface dialogInterface)
	{
		// Replace the default positive button handling so the dialog is only closed after validation
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ClickCallback(this, 9));
	}
}
