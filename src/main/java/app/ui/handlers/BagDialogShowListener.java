package app.ui.handlers;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import android.app.AlertDialog;
import androidx.core.util.Pair;

import com.adroitandroid.chipcloud.ChipCloud;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.talvenor.smartpack.ui.ListsActivity;

/**
 * Holds the new-list dialog's inputs and, once it shows, makes its OK button a ClickHandler 6
 * so an empty name keeps the dialog open.
 */
public final class BagDialogShowListener implements DialogInterface.OnShowListener {
	public final ListsActivity activity;
	public final EditText nameInput;
	public final EditText notesInput;
	public final MaterialDatePicker<Pair<Long, Long>> datePicker;
	// man, woman
	public final ChipCloud genderCloud;
	public final ChipCloud contextCloud;
	// "Only favourites"
	public final CheckBox favoritesBox;
	public final EditText laundryDaysInput;
	public final Button rangeButton;
	// the laundry switch: laundryDaysInput counts only while it is checked
	public final CheckBox laundryBox;

	public BagDialogShowListener(ListsActivity activity, EditText nameInput, EditText notesInput,
			MaterialDatePicker<Pair<Long, Long>> datePicker, ChipCloud genderCloud, ChipCloud contextCloud,
			CheckBox favoritesBox, EditText laundryDaysInput, Button rangeButton, CheckBox laundryBox) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.notesInput = notesInput;
		this.datePicker = datePicker;
		this.genderCloud = genderCloud;
		this.contextCloud = contextCloud;
		this.favoritesBox = favoritesBox;
		this.laundryDaysInput = laundryDaysInput;
		this.rangeButton = rangeButton;
		this.laundryBox = laundryBox;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ClickHandler(this, dialog, 6));
	}
}
