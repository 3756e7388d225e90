package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvenor.android.license.BillingActivity;

import app.ui.handlers.BaseDrawerActivity;

/** Kind 2: when the store reports changed purchases, the licence is checked again (request 6). */
public final class UpdateReceiver extends BroadcastReceiver {
	private final BaseDrawerActivity activity;

	public UpdateReceiver(BaseDrawerActivity activity, int kind) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent check = new Intent(activity, BillingActivity.class);
		check.putExtra("licenseKey", "YOUR_LICENSE_PUBLIC_KEY");
		check.putExtra("productId", "smartpack.license");
		check.putExtra("mode", 0);
		activity.startActivityForResult(check, 6);
	}
}
