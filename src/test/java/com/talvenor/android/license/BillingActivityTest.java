/*
 * Tests BillingActivity's licence check, started with a key, a product id and mode 0. Without Play
 * billing the activity finishes at once with result 4 or 5 and leaves lflag unset. With a purchase
 * recorded in the products cache, checkLicense finishes with result 3, sets lflag and sets
 * Program.licensed.
 */
package com.talvenor.android.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.talvenor.smartpack.ui.Program;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.BillingHelper;
import billing.PurchaseCache;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Intent check() {
		return new Intent(app, BillingActivity.class)
				.putExtra("licenseKey", "key")
				.putExtra("productId", "smartpack.license")
				.putExtra("mode", 0);
	}

	@Test
	public void checkWithoutPlayStoreEndsUnpaid() {
		BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, check()).create().get();

		assertTrue(activity.isFinishing());
		int result = shadowOf(activity).getResultCode();
		// Either code passes, so the test does not pin down which of the two unpaid results
		// appears when the store is missing.
		assertTrue(result == 4 || result == 5);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("lflag", false));
	}

	@Test
	public void recordedPurchaseLicensesTheApp() {
		// The purchase is saved to the cache file before the activity's own cache opens that same
		// file name.
		PurchaseCache recorded = new PurchaseCache(app, ".products.cache.v2_6");
		recorded.purchases.put("smartpack.license", "{\"productId\":\"smartpack.license\"}");
		recorded.save();
		// The state onCreate gives the activity when Play billing is there; the helper then calls
		// checkLicense once the owned purchases are loaded.
		BillingActivity activity = Robolectric.buildActivity(BillingActivity.class, check()).get();
		activity.productId = "smartpack.license";
		activity.billingHelper = new BillingHelper(app);
		// A second cache object on the same name, so the purchase can only come from what save
		// wrote.
		activity.billingHelper.productsCache = new PurchaseCache(app, ".products.cache.v2_6");

		activity.checkLicense();

		assertEquals(3, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("lflag", false));
		assertTrue(Program.licensed);
	}
}
