package app.ui.handlers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A PreferenceActivity that forwards content views, the menu and lifecycle calls to one e.C_2
 * delegate.
 */
public abstract class DelegatePreferenceActivity extends PreferenceActivity
{
    public e.C_2 delegate;

    @Override public final void setContentView(int paramInt) { getDelegate().j(paramInt); }

    @Override public void setContentView(View paramView) { getDelegate().k(paramView); }

    @Override public final void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) { getDelegate().l(paramView, paramLayoutParams); }

    /**
     * The delegate is created on first use and then reused, so every override works on the same
     * instance.
     */
    public final e.p_2 getDelegate()
    {
        if (this.delegate == null)
            this.delegate = new e.C_2(this, null, null, this);
        return this.delegate;
    }

    @Override public final void addContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) { getDelegate().a(paramView, paramLayoutParams); }

    @Override public final MenuInflater getMenuInflater()
    {
        // The inflater is built once and cached in impl.u. impl.C() runs before impl.t is read,
        // and impl.p is used when impl.t is null.
        final e.C_2 impl = (e.C_2)getDelegate();
        if (impl.u == null)
        {
            impl.C();
            final com.bumptech.glide.c_2 bar = impl.t;
            impl.u = new j.h_2(bar != null ? bar.t() : impl.p);
        }
        return impl.u;
    }

    @Override public final void invalidateOptionsMenu() { getDelegate().c(); }

    @Override public final void onConfigurationChanged(Configuration paramConfiguration)
    {
        super.onConfigurationChanged(paramConfiguration);
        getDelegate().e(paramConfiguration);
    }

    @Override public void onCreate(Bundle paramBundle)
    {
        // The delegate is called before super.onCreate. The other lifecycle hooks call super
        // first.
        getDelegate().b();
        getDelegate().f();
        super.onCreate(paramBundle);
    }

    @Override public final void onDestroy()
    {
        super.onDestroy();
        getDelegate().g();
    }

    @Override public final void onPostCreate(Bundle paramBundle)
    {
        super.onPostCreate(paramBundle);
        ((e.C_2)getDelegate()).x();
    }

    @Override public final void onPostResume()
    {
        super.onPostResume();
        final e.C_2 impl = (e.C_2)getDelegate();
        impl.C();
        final com.bumptech.glide.c_2 bar = impl.t;
        // impl.t may be null. W(true) on resume is paired with W(false) on stop.
        if (bar != null)
            bar.W(true);
    }

    @Override public final void onStop()
    {
        super.onStop();
        final e.C_2 impl = (e.C_2)getDelegate();
        impl.C();
        final com.bumptech.glide.c_2 bar = impl.t;
        if (bar != null)
            bar.W(false);
    }

    @Override public final void onTitleChanged(CharSequence paramCharSequence, int paramInt)
    {
        super.onTitleChanged(paramCharSequence, paramInt);
        getDelegate().n(paramCharSequence);
    }
}
