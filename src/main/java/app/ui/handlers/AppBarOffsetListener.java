package app.ui.handlers;

import android.view.View;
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
        MainActivity activity = this.activity;
        // The offset runs from 0 down to minus the range, so a zero sum means fully collapsed. For
        // example, range 300 at offset -300.
        if (totalScrollRange + verticalOffset == 0) {
            activity.creditView.setVisibility(View.GONE);
            activity.descriptionView.setVisibility(View.GONE);
            expanded = false;
        } else if (!expanded) {
            TextView credit = activity.creditView;
            credit.setVisibility(credit.length() > 0 ? View.VISIBLE : View.GONE);
            TextView description = activity.descriptionView;
            description.setVisibility(description.length() <= 0 ? View.GONE : View.VISIBLE);
            expanded = true;
        }
    }
}
