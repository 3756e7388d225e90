/*
 * Handles the result of a product details query. When at least one product came back, the first
 * one is launched in a billing flow over the given activity; a null or empty list is reported
 * through reportError with code 110 and no extra data.
 */
package purchases;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talvenor.android.license.BillingActivity;

import java.util.List;

import billing.BillingHelper;

/** Kind 14: starts the purchase flow for the first product found, else reports the failure. */
public final class PurchaseResponseListener implements SkuDetailsResponseListener {

    public final BillingHelper helper;
    public final BillingActivity activity;
    public final int kind;

    public PurchaseResponseListener(BillingHelper helper, BillingActivity activity, int kind) {
        this.helper = helper;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails) {
        if (skuDetails != null && !skuDetails.isEmpty()) {
            SkuDetails sku = skuDetails.get(0);
            // The launch is posted to the helper's handler instead of running inside this
            // callback.
            helper.handler.post(() -> helper.billingClient.launchBillingFlow(activity,
                    BillingFlowParams.newBuilder().setSkuDetails(sku).build()));
        } else {
            helper.reportError(110, null);
        }
    }
}
