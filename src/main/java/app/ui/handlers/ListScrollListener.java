/*
 * Shows or hides an activity's add button as its list scrolls. mode picks the class the activity
 * is cast to: 0 buy list, 1 categories, 2 contexts, 3 item list, 4 lists, and any other value
 * templates. onScroll hides the button unless row 0 is the first visible row. onScrollStateChanged
 * shows it again on every change of scroll state.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AbsListView;

import com.talvenor.smartpack.ui.BuyListActivity;
import com.talvenor.smartpack.ui.CategoriesActivity;
import com.talvenor.smartpack.ui.ContextsActivity;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.ListsActivity;
import com.talvenor.smartpack.ui.TemplatesActivity;

public final class ListScrollListener implements AbsListView.OnScrollListener {

    public final BaseDrawerActivity activity;
    /**
     * Must match the activity's real class, or the casts below throw ClassCastException.
     */
    public final int mode;

    public ListScrollListener(BaseDrawerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Example: once row 3 is the first visible row the button becomes INVISIBLE, and back at row 0
     * it turns VISIBLE again. INVISIBLE keeps the button's layout space, so the list does not
     * shift.
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // the add button is only shown while the list is scrolled to the top
        switch(mode) {
            case 0:
                if(firstVisibleItem == 0)
                    ((BuyListActivity)activity).addButton.setVisibility(View.VISIBLE);
                else
                    ((BuyListActivity)activity).addButton.setVisibility(View.INVISIBLE);
                break;
            case 1:
                if(firstVisibleItem == 0)
                    ((CategoriesActivity)activity).addButton.setVisibility(View.VISIBLE);
                else
                    ((CategoriesActivity)activity).addButton.setVisibility(View.INVISIBLE);
                break;
            case 2://contexts activity
                if(firstVisibleItem == 0)
                    ((ContextsActivity)activity).addButton.setVisibility(View.VISIBLE);
                else
                    ((ContextsActivity)activity).addButton.setVisibility(View.INVISIBLE);
                break;
            case 3:
                if(firstVisibleItem == 0)
                    ((ItemListActivity)activity).addButton.setVisibility(View.VISIBLE);
                else
                    ((ItemListActivity)activity).addButton.setVisibility(View.INVISIBLE);
                break;
            case 4:
                if(firstVisibleItem == 0)
                    ((ListsActivity)activity).addButton.setVisibility(View.VISIBLE);
                else
                    ((ListsActivity)activity).addButton.setVisibility(View.INVISIBLE);
                break;
            // Any mode other than 0 to 4 ends here and is cast to TemplatesActivity.
            default:
                if(firstVisibleItem == 0)
                    ((TemplatesActivity)activity).addButton.setVisibility(View.VISIBLE);
                else
                    ((TemplatesActivity)activity).addButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every state change makes the button visible, including the start of a scroll. It stays
     * visible until an onScroll call with a first visible row other than 0 hides it.
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch(mode) {
            case 0:
                ((BuyListActivity)activity).addButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                ((CategoriesActivity)activity).addButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                ((ContextsActivity)activity).addButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                ((ItemListActivity)activity).addButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                ((ListsActivity)activity).addButton.setVisibility(View.VISIBLE);
                break;
            default:
                ((TemplatesActivity)activity).addButton.setVisibility(View.VISIBLE);
        }
    }
}
