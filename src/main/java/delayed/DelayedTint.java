/*
 * Runs once after a delay: it clears the check box's button tint list, so the box no longer shows
 * the override set while it was ticked, then calls refreshList(false) on the activity.
 */
package delayed;

import android.widget.CheckBox;

import com.talvenor.smartpack.ui.BuyListActivity;

/** Kind 8: after the "bought" tick shows for a moment, the box's tint returns and the row goes. */
public final class DelayedTint implements Runnable {
	private final BuyListActivity activity;
	private final CheckBox checkBox;

	public DelayedTint(BuyListActivity activity, CheckBox checkBox, int kind) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void run() {
		checkBox.setButtonTintList(null);
		activity.refreshList(false);
	}
}
