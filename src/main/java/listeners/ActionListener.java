/*
 * One click listener with two uses, chosen by kind: kind 11 casts the target to Dialog and
 * dismisses it, and any other kind casts it to TemplatesActivity and opens its template dialog
 * with null.
 */
package listeners;

import android.app.Dialog;
import android.view.View;

import com.talvenor.smartpack.ui.TemplatesActivity;

/** Kind 11 closes a nested settings screen; kind 12 is the Templates screen's add button. */
public final class ActionListener implements View.OnClickListener {
	private final Object target;
	private final int kind;

	public ActionListener(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	@Override
	public void onClick(View v) {
		if (kind == 11) ((Dialog) target).dismiss();
		else ((TemplatesActivity) target).showTemplateDialog(null);
	}
}
