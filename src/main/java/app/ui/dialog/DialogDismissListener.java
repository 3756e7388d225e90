/*
 * Dialog button listener with three modes, set by the constructor. Kind 0 may turn off the
 * showVoiceDialog preference, then dismisses and forwards to a MenuItemClickListener. Kind 1
 * dismisses and forwards to a UriClickListener if one is present. Kind 2 cancels and closes the
 * ItemListActivity when it was opened from an intent.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;

import app.ui.handlers.MenuItemClickListener;
import app.ui.handlers.UriClickListener;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

	public final Object target;
	public final int kind;
	/**
	 * Only the kind 0 constructor sets this field, and only kind 0 reads it.
	 */
	public CheckBox checkBox;

	public DialogDismissListener(final ItemListActivity target) {
		this.kind = 2;
		this.target = target;
	}

	/**
	 * checkBox is kept: ticked on OK, the voice dialog is not shown again ("showVoiceDialog").
	 */
	public DialogDismissListener(final MenuItemClickListener target, final MainActivity context, final CheckBox checkBox) {
		this.kind = 0;
		this.target = target;
		this.checkBox = checkBox;
	}

	public DialogDismissListener(final UriClickListener target, final Activity context) {
		this.kind = 1;
		this.target = target;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		switch (this.kind) {
			case 0:
				// The preference is written before the dialog closes. apply saves it in the
				// background.
				if (checkBox.isChecked()) Program.prefs.edit().putBoolean("showVoiceDialog", false).apply();
				dialog.dismiss();
				((MenuItemClickListener) this.target).onClick(null);
				return;
			case 1:
				dialog.dismiss();
				if (this.target != null) {
					((UriClickListener) this.target).onClick(null);
				}
				return;
			default:
				dialog.cancel();
				// Otherwise the activity stays open after the dialog is cancelled.
				if (((ItemListActivity) this.target).openedFromIntent) {
					((ItemListActivity) this.target).finish();
				}
		}
	}
}
