package actions;

import android.view.View;

import com.talvenor.smartpack.ui.CategoriesActivity;
import com.talvenor.smartpack.ui.ContextsActivity;

import app.ui.handlers.BaseDrawerActivity;

/** The add button of a list screen: kind 6 a new category, kind 7 a new context. */
public final class FabClickListener implements View.OnClickListener {
	private final BaseDrawerActivity activity;
	private final int kind;

	public FabClickListener(BaseDrawerActivity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	@Override
	public void onClick(View v) {
		if (kind == 6) ((CategoriesActivity) activity).showCategoryDialog(null);
		else ((ContextsActivity) activity).showContextDialog(null);
	}
}
