/*
 * Lets an ActionBarDrawerToggle drive a Toolbar in place of an action bar. It sets the toolbar's
 * navigation icon and content description, and it reports the icon the toolbar had when the
 * delegate was made as the theme's up indicator.
 */
package widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

/** The drawer toggle's delegate for a screen whose action bar is a Toolbar. */
public final class ToolbarDelegate implements ActionBarDrawerToggle.Delegate {
	private final Toolbar toolbar;
	private final Drawable defaultIcon;

	public ToolbarDelegate(Toolbar toolbar) {
		this.toolbar = toolbar;
		this.defaultIcon = toolbar.getNavigationIcon();
	}

	@Override
	public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
		toolbar.setNavigationIcon(upDrawable);
		setActionBarDescription(contentDescRes);
	}

	@Override
	public void setActionBarDescription(int contentDescRes) {
		// A resource id of 0 means no description, so the description is cleared instead of being
		// looked up.
		if (contentDescRes == 0) toolbar.setNavigationContentDescription(null);
		else toolbar.setNavigationContentDescription(contentDescRes);
	}

	@Override
	public Drawable getThemeUpIndicator() {
		return defaultIcon;
	}

	@Override
	public Context getActionBarThemedContext() {
		return toolbar.getContext();
	}

	@Override
	public boolean isNavigationVisible() {
		return true;
	}
}
