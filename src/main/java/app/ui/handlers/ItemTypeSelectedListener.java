/*
 * Reacts to a type spinner in the item dialog by switching between two sets of fields. When the
 * selected NamedOption's value equals typeId, the normal fields are hidden and reset and the
 * second spinner and edit are shown; otherwise the normal fields return. Each selection also gives
 * secondSpinner a new adapter over one of two string arrays.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.dialog.NamedOption;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.adroitandroid.chipcloud.ChipCloud;

/**
 * Pārslēdz dialoga lauku redzamību atkarībā no izvēlētā tipa un nomaina darbību saraksta saturu.
 */
public final class ItemTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ItemListActivity activity;
    public final int typeId;
    public final ChipCloud chipCloud;
    public final CheckBox checkBox;
    public final EditText editText;
    public final Spinner spinner;
    public final TextView titleView;
    public final TextView hintView;
    public final Spinner secondSpinner;
    public final EditText secondEdit;

    public ItemTypeSelectedListener(ItemListActivity activity, int typeId, ChipCloud chipCloud, CheckBox checkBox, EditText editText, Spinner spinner, TextView titleView, TextView hintView, Spinner secondSpinner, EditText secondEdit) {
        this.activity = activity;
        this.typeId = typeId;
        this.chipCloud = chipCloud;
        this.checkBox = checkBox;
        this.editText = editText;
        this.spinner = spinner;
        this.titleView = titleView;
        this.hintView = hintView;
        this.secondSpinner = secondSpinner;
        this.secondEdit = secondEdit;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId) {
        int layoutResId;
        // The spinner's items must be NamedOption, because the selected item is cast to it.
        if (((NamedOption) parent.getSelectedItem()).value == typeId) {
            this.chipCloud.setVisibility(View.GONE);
            // Both chips are deselected and the checkbox and text cleared, so none of them keeps a
            // value while hidden for this type.
            this.chipCloud.deselectChip(0);
            this.chipCloud.deselectChip(1);
            this.checkBox.setVisibility(View.GONE);
            this.checkBox.setChecked(false);
            this.editText.setVisibility(View.GONE);
            this.spinner.setVisibility(View.GONE);
            this.editText.setText("");
            this.titleView.setVisibility(View.GONE);
            this.hintView.setVisibility(View.GONE);
            this.secondSpinner.setVisibility(View.VISIBLE);
            this.secondEdit.setVisibility(View.VISIBLE);
            layoutResId = R.array.item_block_section_op_move;
        } else {
            this.chipCloud.setVisibility(View.VISIBLE);
            this.checkBox.setVisibility(View.VISIBLE);
            this.editText.setVisibility(View.VISIBLE);
            this.spinner.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.VISIBLE);
            this.hintView.setVisibility(View.VISIBLE);
            // Here the second controls follow the checkbox, e.g. after switching back from typeId
            // the box is unchecked, so they stay hidden.
            this.secondSpinner.setVisibility(this.checkBox.isChecked() ? View.VISIBLE : View.GONE);
            this.secondEdit.setVisibility(this.checkBox.isChecked() ? View.VISIBLE : View.GONE);
            layoutResId = R.array.item_block_section_op;
        }
        // A new adapter replaces the old one on every selection, so secondSpinner starts again at
        // its first entry even when the type did not change.
        ArrayAdapter<CharSequence> opAdapter = ArrayAdapter.createFromResource(this.activity, layoutResId, android.R.layout.simple_spinner_item);
        opAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.secondSpinner.setAdapter(opAdapter);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
