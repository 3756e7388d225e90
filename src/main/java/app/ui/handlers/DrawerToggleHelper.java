package app.ui.handlers;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talvenor.smartpack.R;

import delegate.ActionBarProvider;
import delegate.ActivityDelegate;
import delegate.DrawerDelegate;
import drawer.DrawerListener;
import graphics.ArrowDrawable;
import navigation.ToolbarNavigationListener;
import widgets.ToolbarDelegate;

/**
 * Keeps the toggle's arrow icon and the action bar's description in step with the drawer state.
 */
public final class DrawerToggleHelper implements DrawerListener {
    public final ArrowDrawable arrowDrawable;
    public final int closeDescRes;
    public final DrawerDelegate drawerDelegate;
    public final DrawerLayout drawerLayout;
    public boolean indicatorFlag = false;
    public final int openDescRes;

    public DrawerToggleHelper(BaseDrawerActivity base, DrawerLayout drawerLayout, Toolbar toolbar) {
        if (toolbar != null) {
            this.drawerDelegate = new ToolbarDelegate(toolbar);
            toolbar.setNavigationOnClickListener(new ToolbarNavigationListener(this, 4));
        } else {
            // Without a toolbar, the activity's support action bar must implement
            // ActionBarProvider, or this cast fails.
            ActionBarProvider actionBarProvider = (ActionBarProvider) base.getSupportActionBar();
            this.drawerDelegate = new ActivityDelegate(actionBarProvider, 1);
        }
        this.drawerLayout = drawerLayout;
        this.openDescRes = R.string.drawer_open;
        this.closeDescRes = R.string.drawer_close;
        this.arrowDrawable = new ArrowDrawable(this.drawerDelegate.getThemeUpIndicator());
        this.drawerDelegate.resetHome();
    }

    public final void setArrowProgress(float f) {
        ArrowDrawable arrowDrawable = this.arrowDrawable;
        // flipped changes only at the ends (1 sets it, 0 clears it) and keeps its last value
        // during a slide.
        if (f == 1.0f) {
            if (!arrowDrawable.flipped) {
                arrowDrawable.flipped = true;
                arrowDrawable.invalidateSelf();
            }
        } else if (f == 0.0f && arrowDrawable.flipped) {
            arrowDrawable.flipped = false;
            arrowDrawable.invalidateSelf();
        }
        // The drawable is redrawn only when a value actually changes.
        if (arrowDrawable.progress != f) {
            arrowDrawable.progress = f;
            arrowDrawable.invalidateSelf();
        }
    }

    @Override // drawer.DrawerListener
    public final void onDrawerClosed(View view) {
        setArrowProgress(0.0f);
        // When the drawer is closed, the description names the next action, which is opening.
        this.drawerDelegate.setActionBarDescription(this.openDescRes);
    }

    @Override // drawer.DrawerListener
    public final void onDrawerOpened(View view) {
        setArrowProgress(1.0f);
        this.drawerDelegate.setActionBarDescription(this.closeDescRes);
    }

    @Override // drawer.DrawerListener
    public final void onDrawerSlide(float f) {
        // Slide offsets are clamped to 0..1, so 1.2 becomes 1 and sets flipped.
        setArrowProgress(Math.min(1.0f, Math.max(0.0f, f)));
    }
}
