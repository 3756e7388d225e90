package app.ui.handlers;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talvenor.smartpack.ui.ContextsActivity;
import com.talvenor.smartpack.ui.Program;

public final class ContextCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	public final ContextsActivity activity;
	public final CheckBox checkBox;
	
	public ContextCheckedListener (ContextsActivity activity, CheckBox checkBox)
	{
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
    public final void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
    {
		// While Program.licensed is false, checking the box calls UiHelpers.E and resets it to
		// unchecked. That reset fires again with false, which does nothing. Unchecking is always
		// allowed.
		if (!Program.licensed && isChecked)
		{
			com.bumptech.glide.UiHelpers.E(activity);
			checkBox.setChecked(false);
		}
    }
}
