/*
 * Opens the system document picker for any openable file, started from the owner's activity with
 * request code 7, so the chosen file comes back in that activity's onActivityResult.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import app.ui.handlers.PreferenceClickListener;

/** Kind 10: the restore dialog's "other file" button opens the document picker (request 7). */
public final class DialogCallback implements View.OnClickListener {

	private final PreferenceClickListener owner;

	public DialogCallback(PreferenceClickListener owner, int kind) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		owner.activity.startActivityForResult(intent, 7);
	}
}
