/*
 * Filters ItemListActivity while the user types: each text change stores the query and reloads the
 * list.
 */
package app.ui.handlers;

import androidx.appcompat.widget.SearchView;

import com.talvenor.smartpack.ui.ItemListActivity;

public final class SearchQueryListener2 implements SearchView.OnQueryTextListener
{
	public final ItemListActivity activity;
	
	public SearchQueryListener2 (ItemListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onQueryTextSubmit (String query)
	{
		// Returning false leaves submit handling to the SearchView's default action.
		return false;
	}

	@Override
    public final boolean onQueryTextChange (String newText)
    {
        activity.searchQuery = newText;
        activity.refreshList(true);
        return true;
    }
}
