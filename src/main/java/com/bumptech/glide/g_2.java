package com.bumptech.glide;

import android.content.Intent;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.google.android.material.navigation.NavigationView;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.*;

import app.ui.handlers.BaseDrawerActivity;

import app.ui.handlers.PurchaseTask;
import billing.BillingHelper;

/** Listener whose owner and role depend on kind: 14 drawer navigation, 16 billing connection. */
public final class g_2 implements NavigationView.OnNavigationItemSelectedListener, BillingClientStateListener {

    public final Object owner;
    public final int kind;

    public g_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // kind 14: drawer navigation
        BaseDrawerActivity activity = (BaseDrawerActivity) owner;
        activity.drawerLayout.closeDrawer(GravityCompat.START);
        int id = item.getItemId();
        if (id == R.id.nav_buy) {
            UiHelpers.F(activity, 1);
            return true;
        }
        Class<?> screen = id == R.id.nav_main ? MainActivity.class
                : id == R.id.nav_lists ? ListsActivity.class
                : id == R.id.navItemsMenuItem ? ItemListActivity.class
                : id == R.id.navCategoriesMenuItem ? CategoriesActivity.class
                : id == R.id.navContextsMenuItem ? ContextsActivity.class
                : id == R.id.nav_templates ? TemplatesActivity.class
                : id == R.id.navBuyListMenuItem ? BuyListActivity.class
                : id == R.id.nav_settings ? PreferencesActivity.class : null;
        if (screen != null) activity.startActivity(new Intent(activity, screen));
        return true;
    }

    // kind 16: connection of BillingHelper's client
    @Override
    public void onBillingSetupFinished(BillingResult result) {
        BillingHelper helper = (BillingHelper) owner;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            helper.reconnectDelay = 1000L;
            helper.ready = true;
            helper.callback.onBillingReady();
            if (!helper.restoreDone) {
                new PurchaseTask(helper, 1).execute();
            }
        } else {
            reconnect(helper);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        BillingHelper helper = (BillingHelper) owner;
        helper.ready = false;
        reconnect(helper);
    }

    /** Retries the connection after the helper's delay, doubling it up to 15 minutes. */
    private static void reconnect(BillingHelper helper) {
        helper.handler.postDelayed(helper::connect, helper.reconnectDelay);
        helper.reconnectDelay = Math.min(helper.reconnectDelay * 2, 15 * 60 * 1000L);
    }
}
