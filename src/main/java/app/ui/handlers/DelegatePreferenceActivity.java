/*
 * Lets preference screens built on the framework PreferenceActivity use AppCompat views, menus and
 * titles. Every override reaches the delegate through getDelegate, so the first call of any of
 * them creates it. Subclasses that override onCreate must still call this version so the delegate
 * is set up before views are inflated.
 */
package app.ui.handlers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * A PreferenceActivity that forwards content views, the menu and lifecycle calls to one
 * AppCompatDelegate.
 */
public abstract class DelegatePreferenceActivity extends PreferenceActivity
{
    /**
     * Null until getDelegate first runs; no forwarder reads the field directly, so none of them
     * sees it null.
     */
    public AppCompatDelegate delegate;

    @Override public final void setContentView(int paramInt) { getDelegate().setContentView(paramInt); }

    @Override public void setContentView(View paramView) { getDelegate().setContentView(paramView); }

    @Override public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) { getDelegate().setContentView(paramView, paramLayoutParams); }

    public final AppCompatDelegate getDelegate()
    {
        if (this.delegate == null)
            this.delegate = AppCompatDelegate.create(this, null);
        return this.delegate;
    }

    @Override public final void addContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) { getDelegate().addContentView(paramView, paramLayoutParams); }

    @Override public final MenuInflater getMenuInflater()
    {
        return getDelegate().getMenuInflater();
    }

    @Override public final void invalidateOptionsMenu() { getDelegate().invalidateOptionsMenu(); }

    @Override public final void onConfigurationChanged(Configuration paramConfiguration)
    {
        super.onConfigurationChanged(paramConfiguration);
        getDelegate().onConfigurationChanged(paramConfiguration);
    }

    @Override public void onCreate(Bundle paramBundle)
    {
        // installViewFactory has to run before super.onCreate so AppCompat can take over inflation
        // of views created during startup; the delegate's own onCreate also runs ahead of the
        // framework's.
        getDelegate().installViewFactory();
        getDelegate().onCreate(paramBundle);
        super.onCreate(paramBundle);
    }

    @Override public final void onDestroy()
    {
        // On teardown, stop and later callbacks the framework runs first and the delegate second,
        // the reverse of onCreate.
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override public final void onPostCreate(Bundle paramBundle)
    {
        super.onPostCreate(paramBundle);
        getDelegate().onPostCreate(paramBundle);
    }

    @Override public final void onPostResume()
    {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override public final void onStop()
    {
        super.onStop();
        getDelegate().onStop();
    }

    @Override public final void onTitleChanged(CharSequence paramCharSequence, int paramInt)
    {
        super.onTitleChanged(paramCharSequence, paramInt);
        // Only the title text is forwarded; the color argument goes to the framework alone.
        getDelegate().setTitle(paramCharSequence);
    }
}
