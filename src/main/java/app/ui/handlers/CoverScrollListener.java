package app.ui.handlers;

import android.view.View;
import android.widget.AbsListView;

import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;

public final class CoverScrollListener  implements android.widget.AbsListView.OnScrollListener {
    public final MainActivity activity;
    /**
     * Records the last setExpanded call, so setExpanded runs only on a change and not on every scroll event.
     */
    public boolean coverShown;

    public CoverScrollListener(MainActivity activity) {
        this.activity = activity;
        this.coverShown = true;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        MainActivity activity = this.activity;
        if (firstVisibleItem == 0) {
            activity.fab.setVisibility(View.VISIBLE);
            // At the top the button shows. setExpanded(true, ...) runs once, unless "hideCover" is set.
            if (!coverShown && !Program.prefs.getBoolean("hideCover", false)) {
                activity.appBarLayout.setExpanded(true, true);
                coverShown = true;
            }
            return;
        }

        // INVISIBLE keeps the button's layout space while it is hidden.
        activity.fab.setVisibility(View.INVISIBLE);
        if (coverShown) {
            activity.appBarLayout.setExpanded(false, true);
            coverShown = false;
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Any scroll state change shows the button again. The next onScroll may hide it.
        activity.fab.setVisibility(View.VISIBLE);
    }
}
