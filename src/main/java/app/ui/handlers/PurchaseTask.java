/*
 * Runs one of two background jobs on an AsyncTask, chosen by taskType. With type 0 it loads the
 * bundled catalog from a raw resource off the main thread, then has the MainActivity refresh its
 * list. With any other type it runs a purchase restore through a BillingHelper, at most once per
 * key prefix as recorded in the default shared preferences. Back on the main thread it records
 * that flag, checks the restored purchases against the billing activity's product, and then
 * re-checks purchases or starts a purchase flow, depending on that activity's purchaseMode.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.talvenor.android.license.BillingActivity;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.MainActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import billing.BillingHelper;
import billing.PurchaseCache;
import purchases.PurchaseResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

public final class PurchaseTask extends AsyncTask {
    /**
     * 0 selects the catalog import; every other value selects the purchase restore.
     */
    public final int taskType;
    /**
     * Must be a MainActivity for type 0 and a BillingHelper otherwise; any other object makes the
     * casts below throw ClassCastException.
     */
    public final Object target;
    public PurchaseTask(Object obj, int i) {
        this.taskType = i;
        this.target = obj;
    }

    @Override // android.os.AsyncTask
    public Object doInBackground(Object[] objArr) {
        switch (this.taskType) {
            case 0:
                // Runs on the worker thread, so the catalog import never blocks the UI;
                // onPostExecute refreshes the screen afterwards.
                com.bumptech.glide.CatalogText.importCatalog(((MainActivity) this.target).getResources().openRawResource(R.raw.quoteseek_db), false);
                return null;
            default:
                Date date = BillingHelper.restoreDate;
                BillingHelper billingHelper = (BillingHelper) this.target;
                // The flag key is the helper's prefix plus a fixed suffix, so each prefix keeps
                // its own "already restored" mark.
                String str = billingHelper.keyPrefix() + ".products.restored.v2_6";
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences((Context) billingHelper.context);
                // Without preferences the flag can't be read, so the restore runs. Because
                // onPostExecute also can't write the flag then, the restore repeats on every run.
                if (defaultSharedPreferences == null || !defaultSharedPreferences.getBoolean(str, false)) {
                    billingHelper.checkPurchases(null);
                    // TRUE tells onPostExecute that a restore ran and its flag must be written;
                    // FALSE means the restore was skipped.
                    return Boolean.TRUE;
                }
                return Boolean.FALSE;
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        switch (this.taskType) {
            case 0:
                // the bundled catalog is in: the screen shows it
                ((MainActivity) this.target).refreshBag();
                return;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                BillingHelper billingHelper = (BillingHelper) this.target;
                // Set whether or not a restore ran, so it marks that the restore step has
                // finished.
                billingHelper.restoreDone = true;
                BillingActivity billingActivity = (BillingActivity) billingHelper.callback;
                if (booleanValue) {
                    String str = billingHelper.keyPrefix() + ".products.restored.v2_6";
                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences((Context) billingHelper.context);
                    if (defaultSharedPreferences != null) {
                        SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                        edit.putBoolean(str, true);
                        // commit writes synchronously, so the flag is on disk before the purchase
                        // checks below start.
                        edit.commit();
                    }
                    if (billingActivity != null) {
                        PurchaseCache purchaseCache = billingActivity.billingHelper.productsCache;
                        // Iterates a copy of the key set, so changes to the cache's map while the
                        // loop runs don't break the iteration. Map keys are unique, so the
                        // matching branch runs at most once.
                        Iterator it = new ArrayList(purchaseCache.purchases.keySet()).iterator();
                        while (it.hasNext()) {
                            String str2 = (String) it.next();
                            if (billingActivity.productId.equals(str2)) {
                                com.bumptech.glide.e_2.y(billingActivity, true);
                            }
                        }
                    }
                }
                if (billingActivity != null) {
                    int i = billingActivity.purchaseMode;
                    // Mode 0 only re-checks purchases for the activity; mode 1 starts buying
                    // activity.productId; other modes do nothing here.
                    if (i == 0) {
                        billingActivity.billingHelper.checkPurchases(billingActivity);
                    } else if (i == 1) {
                        BillingHelper billingHelper2 = billingActivity.billingHelper;
                        String str3 = billingActivity.productId;
                        // A purchase is started only when connected and the product id is
                        // non-empty. When connected but the id is empty, neither branch acts and
                        // nothing happens.
                        if (billingHelper2.isConnected() && !TextUtils.isEmpty(str3) && !TextUtils.isEmpty("inapp")) {
                            if (TextUtils.isEmpty(str3)) {
                                billingHelper2.reportError(106, null);
                                return;
                            }
                            try {
                                String str5 = "inapp:" + str3;
                                // The pending key is "inapp:<productId>:<random UUID>", so each
                                // purchase attempt gets a distinct key even for the same product.
                                billingHelper2.setPendingPurchaseKey(str5 + ":" + UUID.randomUUID().toString());
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(str3);
                                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                                builder.setSkusList(new ArrayList(arrayList));
                                builder.setType(BillingClient.SkuType.INAPP);
                                // Asks for details of just this one in-app product; the listener
                                // receives the reply asynchronously.
                                billingHelper2.billingClient.querySkuDetailsAsync(builder.build(), new PurchaseResponseListener(billingHelper2, billingActivity, 14));
                                return;
                            } catch (Exception e) {
                                Log.e("iabv3", "Error in purchase", e);
                                billingHelper2.reportError(110, e);
                                return;
                            }
                        }
                        // When disconnected, only a connection is started here; no purchase query
                        // is sent in this pass.
                        if (!billingHelper2.isConnected()) {
                            billingHelper2.connect();
                        }
                    }
                }
                return;
        }
    }
}
