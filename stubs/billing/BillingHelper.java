// Stand-in for the billing.* purchase helper (an inlined in-app billing helper; not served by any
// registry at a fitting version): holds the Play Billing client, its connection state and the
// purchase caches; answers from Google Play only, so without Play purchases it stays unpaid.
package billing;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.bumptech.glide.g_2;

import java.util.Date;

public class BillingHelper {

    public static Date referenceDate;
    public static Date restoreDate;

    public final Context context;
    public long reconnectDelay;
    public boolean ready;
    public boolean restoreDone;
    public Handler handler;
    public String licenseKey;
    public String merchantId;
    public BillingCallback callback;
    public PurchaseCache productsCache;
    public PurchaseCache subscriptionsCache;
    public BillingClient billingClient;
    public String pendingPurchaseKey;

    public BillingHelper(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        return billingClient != null && billingClient.isReady();
    }

    /** Prefix of the helper's own preference keys. */
    public String keyPrefix() {
        return context.getPackageName();
    }

    public void connect() {
        billingClient.startConnection(new g_2(this, 16));
    }

    /**
     * Replaces the products cache with the in-app purchases Google Play reports as owned, then
     * (if given) lets the callback read the licence from the cache on the handler's thread.
     */
    public void checkPurchases(BillingCallback callback) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(params, (result, owned) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                productsCache.purchases.clear();
                for (Purchase purchase : owned) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        for (String productId : purchase.getProducts()) {
                            productsCache.purchases.put(productId, purchase.getOriginalJson());
                        }
                    }
                }
                productsCache.save();
            } else {
                Log.w("iabv3", "Loading owned purchases failed: " + result.getDebugMessage());
            }
            if (callback != null) {
                handler.post(callback::checkLicense);
            }
        });
    }

    /** Logs a failed billing step and ends it with the licence the cache holds. */
    public void reportError(int code, Throwable error) {
        Log.e("iabv3", "Billing error " + code, error);
        if (callback != null) {
            handler.post(callback::checkLicense);
        }
    }

    public void setPendingPurchaseKey(String key) {
        this.pendingPurchaseKey = key;
    }
}
