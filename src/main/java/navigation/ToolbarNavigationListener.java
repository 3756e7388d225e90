/*
 * Toggles the start-edge drawer held by the toggle helper when the navigation button is clicked. A
 * drawer that is at all visible, even partly open, is closed; otherwise it is opened.
 */
package navigation;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ui.handlers.DrawerToggleHelper;

/** The toolbar's navigation button (kind 4): opens the drawer, or closes it when it shows. */
public final class ToolbarNavigationListener implements View.OnClickListener {
	private final DrawerToggleHelper toggle;

	public ToolbarNavigationListener(DrawerToggleHelper toggle, int kind) {
		this.toggle = toggle;
	}

	@Override
	public void onClick(View v) {
		DrawerLayout drawer = toggle.drawerLayout;
		if (drawer.isDrawerVisible(GravityCompat.START)) drawer.closeDrawer(GravityCompat.START);
		else drawer.openDrawer(GravityCompat.START);
	}
}
