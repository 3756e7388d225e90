// Stand-in for the billing.* purchase helper (an inlined in-app billing helper; not served by any
// registry at a fitting version): receives the Play Billing purchase updates.
package billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

public class BillingListener implements PurchasesUpdatedListener {

    private final BillingHelper helper;

    public BillingListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    for (String productId : purchase.getProducts()) {
                        helper.productsCache.purchases.put(productId, purchase.getOriginalJson());
                    }
                }
            }
            helper.productsCache.save();
            helper.callback.checkLicense();
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            helper.checkPurchases(helper.callback);
        } else {
            helper.reportError(code, null);
        }
    }
}
