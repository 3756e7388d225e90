/*
 * Dialog button listener that closes the dialog and forwards the click to a View.OnClickListener.
 * The kind value picks the closing call and its order: 0 calls the listener and then dismisses, 1
 * calls it and then cancels, 2 and any other value dismiss first. Only kind 0 and the default
 * branch check for a null listener.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

public final class DelegatingClickListener implements DialogInterface.OnClickListener {

	public final View.OnClickListener listener;
	public final int kind;

	public DelegatingClickListener(final int which, final View.OnClickListener listener) {
		this.kind = which;
		this.listener = listener;
	}

	public DelegatingClickListener(final View.OnClickListener listener, final Activity context, final int which) {
		this.kind = which;
		this.listener = listener;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) {
		switch (this.kind) {
			case 0:
				if (this.listener != null) {
					// The listener always receives null as its View, so it must not use that
					// argument.
					this.listener.onClick(null);
				}
				dialog.dismiss();
				return;
			case 1:
				this.listener.onClick(null);
				dialog.cancel();
				return;
			case 2:
				dialog.dismiss();
				this.listener.onClick(null);
				return;
			default:
				dialog.dismiss();
				if (this.listener != null) {
					this.listener.onClick(null);
				}
		}
	}
}
