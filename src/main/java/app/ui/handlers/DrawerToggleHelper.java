/*
 * Keeps a drawer's navigation icon and its spoken description in step with a DrawerLayout. The
 * constructor picks one ActionBarDrawerToggle.Delegate: one that wraps the given Toolbar or, with
 * no toolbar, the activity's own. Every later description change goes through that delegate. As a
 * DrawerListener, slide events feed a clamped progress into a DrawerArrowDrawable. The opened and
 * closed events pin that progress at 1 or 0 and swap the description string.
 */
package app.ui.handlers;

import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talvenor.smartpack.R;

import navigation.ToolbarNavigationListener;
import widgets.ToolbarDelegate;

public final class DrawerToggleHelper implements DrawerLayout.DrawerListener {
    public final DrawerArrowDrawable arrowDrawable;
    public final int closeDescRes;
    public final ActionBarDrawerToggle.Delegate drawerDelegate;
    public final DrawerLayout drawerLayout;
    public boolean iconWarned = false;
    public final int openDescRes;

    public DrawerToggleHelper(BaseDrawerActivity base, DrawerLayout drawerLayout, Toolbar toolbar) {
        if (toolbar != null) {
            this.drawerDelegate = new ToolbarDelegate(toolbar);
            toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this, 4));
        } else {
            // Without a toolbar, the activity's own toggle delegate drives its action bar.
            this.drawerDelegate = base.getDrawerToggleDelegate();
        }
        this.drawerLayout = drawerLayout;
        this.openDescRes = R.string.drawer_open;
        this.closeDescRes = R.string.drawer_close;
        // The arrow is built from the delegate's themed context, so the delegate has to be chosen
        // before this line.
        this.arrowDrawable = new DrawerArrowDrawable(this.drawerDelegate.getActionBarThemedContext());
        this.drawerDelegate.getThemeUpIndicator();
    }

    /**
     * Progress 0 draws the three-bar icon and 1 draws the arrow; values in between blend one into
     * the other.
     */
    public final void setArrowProgress(float f) {
        DrawerArrowDrawable arrowDrawable = this.arrowDrawable;
        // The mirror changes only at the ends (1 sets it, 0 clears it) and keeps its last value
        // during a slide.
        if (f == 1.0f) {
            arrowDrawable.setVerticalMirror(true);
        } else if (f == 0.0f) {
            arrowDrawable.setVerticalMirror(false);
        }
        arrowDrawable.setProgress(f);
    }

    @Override // drawer.DrawerListener
    public final void onDrawerClosed(View view) {
        setArrowProgress(0.0f);
        // The description names the next action: once the drawer is closed a tap opens it, so the
        // open string is set. onDrawerOpened does the reverse.
        this.drawerDelegate.setActionBarDescription(this.openDescRes);
    }

    @Override // drawer.DrawerListener
    public final void onDrawerOpened(View view) {
        setArrowProgress(1.0f);
        this.drawerDelegate.setActionBarDescription(this.closeDescRes);
    }

    @Override
    public final void onDrawerStateChanged(int state) {
    }

    @Override // drawer.DrawerListener
    public final void onDrawerSlide(View view, float f) {
        // Offsets outside 0..1 are clamped. For example, 1.03 becomes 1.0, which also sets the
        // mirror in setArrowProgress.
        setArrowProgress(Math.min(1.0f, Math.max(0.0f, f)));
    }
}
