/*
 * Ties the days field to the laundry switch: each change enables the field when the switch is
 * checked and disables it when unchecked. The field's starting state is not set here.
 */
package toggles;

import android.widget.CompoundButton;
import android.widget.EditText;

/** The laundry switch: the days field is editable only while it is on. */
public final class LaundryToggleListener implements CompoundButton.OnCheckedChangeListener {
	private final EditText daysInput;

	public LaundryToggleListener(EditText daysInput, int kind) {
		this.daysInput = daysInput;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		daysInput.setEnabled(checked);
	}
}
