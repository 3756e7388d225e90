package app.ui.handlers;

import android.view.View;

import com.talvenor.smartpack.ui.MainActivity;

public final class MenuItemClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int index;

    public MenuItemClickListener(MainActivity activity, int menuIndex) {
        this.activity = activity;
        this.index = menuIndex;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        // Sets voiceActive and rebuilds the options menu before refreshing, so the menu and the
        // list agree on the selected bag.
        activity.selectBag(index);
        activity.voiceActive = true;
        activity.invalidateOptionsMenu();
        activity.refreshBag();
    }
}
