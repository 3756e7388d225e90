/*
 * Runs a one-shot license check through the Play Billing library. onCreate reads the license key,
 * product id and mode from the launching intent and checks that the Play Store billing service can
 * be resolved. If it can, onCreate builds a BillingHelper that holds this activity as its callback
 * and starts a client connection. checkLicense refreshes the products cache and returns result 3
 * if the product id is in it or 4 if not, then closes the activity. Without the service the
 * activity shows a toast and returns 5 at once, and onDestroy ends the client connection.
 */
package com.talvenor.android.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;
import com.bumptech.glide.e_2;
import com.bumptech.glide.g_2;

import java.util.Date;
import java.util.List;

import billing.BillingCallback;
import billing.BillingHelper;
import billing.BillingListener;
import billing.PurchaseCache;

public class BillingActivity extends Activity implements BillingCallback {

    public BillingHelper billingHelper;
    public int purchaseMode;
    public String licenseKey;
    public String productId;

    @Override
    public final void onBillingReady() {
    }

    @Override
    public final void checkLicense() {
        // Uses the helper set in onCreate, which is only assigned when the billing service check
        // passed.
        BillingHelper billingHelper = this.billingHelper;
        String productId = this.productId;
        PurchaseCache purchaseCache = billingHelper.productsCache;
        // The refresh runs before the containsKey test, so the result reflects the cache as it
        // stands after that call.
        purchaseCache.refresh();
        if (purchaseCache.purchases.containsKey(productId)) {
            e_2.y(this, true);
            setResult(3);
        } else {
            e_2.y(this, false);
            setResult(4);
        }

        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.licenseKey = getIntent().getStringExtra("licenseKey");
        this.productId = getIntent().getStringExtra("productId");
        this.purchaseMode = getIntent().getIntExtra("mode", 0);

        // Billing counts as available only when the Play Store package resolves at least one
        // service for the bind action; a null or empty list sets this to false.
        boolean isIabServiceAvailable = true;
        Date auditDate = BillingHelper.referenceDate;
        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        List<ResolveInfo> list = packageManager.queryIntentServices(intent, 0);
        if (list == null || list.size() <= 0) {
            isIabServiceAvailable = false;
        }

        if (isIabServiceAvailable) {
            String licenseKey = this.licenseKey;
            Context applicationContext = this.getApplicationContext();
            // The helper's fields are filled in here after construction, so the callback, key,
            // handler and both purchase caches are all set before the client is built and
            // connected.
            BillingHelper billingHelper = new BillingHelper(applicationContext);
            billingHelper.reconnectDelay = 1000L;
            billingHelper.ready = false;
            billingHelper.handler = new Handler(Looper.getMainLooper());
            billingHelper.licenseKey = licenseKey;
            billingHelper.callback = this;
            billingHelper.productsCache = new PurchaseCache(applicationContext, ".products.cache.v2_6");
            billingHelper.subscriptionsCache = new PurchaseCache(applicationContext, ".subscriptions.cache.v2_6");
            billingHelper.merchantId = "YOUR_MERCHANT_ID";

            BillingListener billingListener = new BillingListener(billingHelper);
            BillingClient.Builder builder = BillingClient.newBuilder(this);
            // Pending purchases must be enabled before build; the listener is built around the
            // same helper, so client updates reach it.
            builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
            builder.setListener(billingListener);
            billingHelper.billingClient = builder.build();
            // A connection is started only when the new client is not already ready; g_2 is given
            // the helper and the value 16.
            if (!billingHelper.billingClient.isReady()) {
                billingHelper.billingClient.startConnection(new g_2(billingHelper, 16));
            }

            this.billingHelper = billingHelper;
        } else {
            // Toast length 1 is LENGTH_LONG.
            Toast.makeText(this, 2131886239, 1).show();
            this.setResult(5);
            this.finish();
        }

    }

    @Override
    public final void onDestroy() {
        BillingHelper billingHelper = this.billingHelper;
        // The helper is null when the service check failed, so the null test is needed before any
        // use; the connection is ended only while connected.
        if (billingHelper != null && billingHelper.isConnected()) {
            Log.d("iabv3", "BillingClient can only be used once -- closing connection");
            billingHelper.billingClient.endConnection();
        }

        super.onDestroy();
    }
}
