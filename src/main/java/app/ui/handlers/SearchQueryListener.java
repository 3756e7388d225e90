package app.ui.handlers;

import androidx.appcompat.widget.SearchView;

import com.talvenor.smartpack.ui.MainActivity;

public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final MainActivity activity;

    public SearchQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String str) {
        MainActivity activity = this.activity;
        activity.searchQuery = str;
        activity.refreshList(true);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String str) {
        return false;
    }
}
