/*
 * Shows or hides a group of dialog fields together as a checkbox changes: the view with id
 * dialog_item_field_new inside container, the input and the washable checkbox. The input is set to
 * "1" when the group is shown and "0" when it is hidden, so any value typed before a toggle is
 * replaced.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.talvenor.smartpack.R;

/**
 * Izvēles kastes stāvokļa maiņas pārklausītājs parāda vai paslēpj attiecīgo lauku grupu un
 * izmaina teksta lauka vērtību.
 */
public final class CheckVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final View container;
    public final EditText input;
    public final CheckBox washableCheckBox;

    public CheckVisibilityListener(View container, EditText input, CheckBox washableCheckBox) {
        this.container = container;
        this.input = input;
        this.washableCheckBox = washableCheckBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
        if (isChecked) {
            // container is searched by id on every change, so it must hold dialog_item_field_new,
            // or findViewById returns null.
            this.container.findViewById(R.id.dialog_item_field_new).setVisibility(View.VISIBLE);
            this.input.setVisibility(View.VISIBLE);
            this.washableCheckBox.setVisibility(View.VISIBLE);
            this.input.setText("1");
            return;
        }
        this.container.findViewById(R.id.dialog_item_field_new).setVisibility(View.GONE);
        this.input.setVisibility(View.GONE);
        this.washableCheckBox.setVisibility(View.GONE);
        this.input.setText("0");
    }
}
