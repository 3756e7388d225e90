package app.ui.handlers;

import android.view.View;

import com.talvenor.smartpack.ui.ListsActivity;

/**
 * Opens or closes the Lists screen's floating menu: kind 1 is the add button, kind 0 the
 * dismissing button of the "replace the list?" question.
 */
public final class ViewToggleListener implements View.OnClickListener {
	private final ListsActivity activity;

	public ViewToggleListener(ListsActivity activity, int kind) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ListsActivity a = activity;
		int show = a.gridButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		for (View view : new View[]{a.gridButton, a.templateButton, a.tagButton, a.newListLabel, a.templateLabel, a.tagLabel, a.emptyView})
			view.setVisibility(show);
		a.addButton.setRotation(show == View.VISIBLE ? 45 : 0);
	}
}
