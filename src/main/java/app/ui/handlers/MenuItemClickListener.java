package app.ui.handlers;

import android.view.View;

import com.talvenor.smartpack.ui.MainActivity;

public final class MenuItemClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int bagNumber;

    public MenuItemClickListener(MainActivity activity, int bagNumber) {
        this.activity = activity;
        this.bagNumber = bagNumber;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // Sets voiceActive and rebuilds the options menu before refreshing, so the menu and the
        // list agree on the selected bag.
        activity.selectBag(bagNumber);
        activity.voiceActive = true;
        activity.invalidateOptionsMenu();
        activity.refreshBag();
    }
}
