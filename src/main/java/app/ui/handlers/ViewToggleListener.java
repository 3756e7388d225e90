package app.ui.handlers;

import android.view.View;

import com.talvenor.smartpack.ui.ListsActivity;

/**
 * Opens or closes the Lists screen's floating menu: kind 1 is the add button, kind 0 the
 * "discard packing list" button of the "replace the list?" question, which also deletes the list.
 */
public final class ViewToggleListener implements View.OnClickListener {
	private final ListsActivity activity;
	private final int kind;

	public ViewToggleListener(ListsActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onClick(View v) {
		if (kind == 0) ListsActivity.clearAllBags(activity);
		int show = activity.gridButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		for (View view : new View[]{activity.gridButton, activity.templateButton, activity.tagButton, activity.newListLabel, activity.templateLabel, activity.tagLabel, activity.emptyView})
			view.setVisibility(show);
		activity.addButton.setRotation(show == View.VISIBLE ? 45 : 0);
	}
}
