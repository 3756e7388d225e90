package app.ui.handlers;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import java.util.ArrayList;

/**
 * Runs one of three MainActivity jobs, chosen by mode. 0 runs the startup task, 1 refreshes the
 * bag, and any other value shows the tip sequence.
 */
public final class MainActivityTask implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public MainActivityTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                activity.runStartupTask();
                return;
            }
            case 1: {
                activity.refreshBag();
                return;
            }
            default: {
                // Tip sequence over the list, a header item and the add button
                ArrayList<TapTarget> tips = new ArrayList<>();
                int[] location = new int[2];
                activity.listView.getLocationOnScreen(location);
                Rect rect = new Rect(location[0], location[1], location[0] + activity.listView.getWidth(), location[1] + activity.listView.getHeight());
                String description = activity.getString(2131886248);
                String title = activity.getString(2131886244);
                TapTarget listTip = TapTarget.forBounds(rect, title, description);
                listTip.outerCircleColor(2131100439);
                Drawable drawable = activity.getDrawable(2131230904);
                // The icon is required, so a missing drawable stops here before any tip is built.
                if (drawable == null) {
                    throw new IllegalArgumentException("Cannot use null drawable");
                }
                listTip.icon(drawable);
                // Bounds match the intrinsic size, so the icon draws at its natural size. For
                // example, a 24x24 drawable gets 0,0,24,24.
                drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
                tips.add(listTip);
                View header = activity.headerView;
                String menuTitle = activity.getString(2131886463);
                CharSequence menuDescription = activity.getText(2131886464);
                TapTarget menuTip = TapTarget.forView(header.findViewById(2131296633), menuTitle, menuDescription);
                menuTip.outerCircleColor(2131100439);
                tips.add(menuTip);
                FloatingActionButton fab = activity.fab;
                String fabTitle = activity.getString(2131886115);
                String fabDescription = activity.getString(2131886116);
                TapTarget fabTip = TapTarget.forView(fab, fabTitle, fabDescription);
                fabTip.outerCircleColor(2131100439);
                fabTip.tintTarget(false);
                tips.add(fabTip);
                new TapTargetSequence(activity).targets(tips).continueOnCancel(true).start();
                // Cleared as soon as the tour starts, so the flag is already false if the tour is
                // left midway.
                Program.prefs.edit().putBoolean("showTips2", false).apply();
                return;
            }
        }
    }
}
