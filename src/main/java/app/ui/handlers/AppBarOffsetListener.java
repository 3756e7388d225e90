package app.ui.handlers;

import android.widget.TextView;

import com.talvenor.smartpack.ui.MainActivity;
import com.google.android.material.appbar.AppBarLayout;


public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final MainActivity activity;
    /**
     * expanded starts true. A value of -1 means the scroll range has not been read yet.
     */
    public boolean expanded;
    public int totalScrollRange;

    public AppBarOffsetListener(MainActivity activity) {
        this.activity = activity;
        expanded = true;
        totalScrollRange = -1;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The range is read on the first event and then kept.
        if (totalScrollRange == -1) {
            totalScrollRange = appBarLayout.getTotalScrollRange();
        }
        int i2 = totalScrollRange;
        int offsetSum = verticalOffset;
        int visibleValue = 0;
        MainActivity activity = this.activity;
        // The offset runs from 0 down to minus the range, so a zero sum means fully collapsed. For
        // example, range 300 at offset -300.
        if (i2 + offsetSum == 0) {
            activity.creditView.setVisibility(8);
            activity.descriptionView.setVisibility(8);
            expanded = false;
        } else if (!expanded) {
            TextView credit = activity.creditView;
            credit.setVisibility(credit.length() > 0 ? 0 : 8);
            TextView description = activity.descriptionView;
            description.setVisibility(description.length() <= 0 ? 8 : visibleValue);
            expanded = true;
        }
    }
}
