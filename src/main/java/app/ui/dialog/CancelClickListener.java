/*
 * Dialog button listener that cancels the dialog it is attached to. The kind value is stored and
 * switched on, but every branch, including values with no case, makes the same cancel call, so any
 * int gives the same behavior.
 */
package app.ui.dialog;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

	public final int kind;

	public CancelClickListener(final int which) {
		this.kind = which;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		switch (this.kind) {
			case 0:
				dialog.cancel();
				return;
			case 1:
				dialog.cancel();
				return;
			case 2:
				dialog.cancel();
				return;
			case 3:
				dialog.cancel();
				return;
			case 4:
				dialog.cancel();
				return;
			case 5:
				dialog.cancel();
				return;
			case 6:
				dialog.cancel();
				return;
			case 7:
				dialog.cancel();
				return;
			default:
				dialog.cancel();
		}
	}
}
