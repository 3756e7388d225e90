package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.UiHelpers;

import app.ui.handlers.BaseDrawerActivity;

/** Kind 2: when the store reports changed purchases, the licence is checked again (request 6). */
public final class UpdateReceiver extends BroadcastReceiver {
	private final BaseDrawerActivity activity;

	public UpdateReceiver(BaseDrawerActivity activity, int kind) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UiHelpers.F(activity, 0);
	}
}
