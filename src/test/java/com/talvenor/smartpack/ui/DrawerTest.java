/*
 * Covers the navigation drawer of CategoriesActivity and the licence check tied to it.
 * Program.licenseChecked is static and shared by every screen in the process. When it is false,
 * the first screen starts BillingActivity for result with request code 6, and that result decides
 * whether the buy entry stays in the menu. tapEntry opens the drawer without animation, runs a
 * menu entry as a tap would, then drains the looper.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.bumptech.glide.e_2;
import com.talvenor.android.license.BillingActivity;
import com.talvenor.smartpack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

	private static void tapEntry(CategoriesActivity screen, int id) {
		// Passing false turns off the animation, so the drawer is open at once.
		screen.drawerLayout.openDrawer(GravityCompat.START, false);
		screen.navigationView.getMenu().performIdentifierAction(id, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void drawerOpensScreensAndTheLicenceCheckEndsUnpaid() {
		Program.licenseChecked = false;
		CategoriesActivity screen = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
		assertTrue(screen.getSupportActionBar().isShowing());
		TextView version = screen.navigationView.getHeaderView(0).findViewById(R.id.textView3);
		assertEquals("V 1.0", version.getText().toString());

		// the licence check of the process, answered unpaid: the buy entry stays
		IntentForResult check = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(6, check.requestCode);
		// BillingActivity is only created; the result code it sets is passed back to the screen as
		// the answer to the check.
		BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, check.intent).create().get();
		shadowOf(screen).receiveResult(check.intent, shadowOf(billing).getResultCode(), null);
		assertTrue(screen.navigationView.getMenu().findItem(R.id.nav_buy).isVisible());

		tapEntry(screen, R.id.navContextsMenuItem);
		assertEquals(ContextsActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// a second screen does not check again
		ContextsActivity next = Robolectric.buildActivity(ContextsActivity.class).setup().get();
		assertNull(shadowOf(next).getNextStartedActivityForResult());
	}

	@Test
	public void buyEntryStartsThePurchaseAndHidesOnceLicensed() {
		Program.licenseChecked = true;
		CategoriesActivity screen = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
		// the store's purchase broadcast checks the licence again
		screen.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		shadowOf(Looper.getMainLooper()).idle();
		// The purchase broadcast starts a check with mode 0, unlike the purchase started below
		// with mode 1.
		assertEquals(0, shadowOf(screen).getNextStartedActivityForResult().intent.getIntExtra("mode", -1));

		tapEntry(screen, R.id.nav_buy);
		IntentForResult buy = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(6, buy.requestCode);
		assertEquals(1, buy.intent.getIntExtra("mode", 0));

		e_2.y(screen, true);
		// After e_2.y, result code 3 for the purchase request is expected to hide the buy entry.
		shadowOf(screen).receiveResult(buy.intent, 3, null);
		assertFalse(screen.navigationView.getMenu().findItem(R.id.nav_buy).isVisible());
	}
}
