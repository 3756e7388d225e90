/*
 * Runs after a new list has been built. It closes the progress dialog, then starts MainActivity
 * with the new list's id under the listId extra and request code 1, from the activity of the
 * dialog listener that the click handler targets.
 */
package runnable;

import android.app.ProgressDialog;
import android.content.Intent;

import com.talvenor.smartpack.ui.MainActivity;

import app.ui.handlers.BagDialogShowListener;
import app.ui.handlers.ClickHandler;

/** Kind 4: once the new list is built, the progress closes and the list opens. */
public final class DelayedRunnable implements Runnable {
	private final ClickHandler owner;
	private final ProgressDialog progress;
	private final int bagId;

	public DelayedRunnable(ClickHandler owner, ProgressDialog progress, int bagId, int kind) {
		this.owner = owner;
		this.progress = progress;
		this.bagId = bagId;
	}

	@Override
	public void run() {
		progress.dismiss();
		// The owner's target must be a BagDialogShowListener, or this cast throws.
		BagDialogShowListener dialog = (BagDialogShowListener) owner.target;
		dialog.activity.startActivityForResult(new Intent(dialog.activity, MainActivity.class).putExtra("listId", bagId), 1);
	}
}
