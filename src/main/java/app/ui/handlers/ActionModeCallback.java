/*
 * Drives the multi-select action bar for two list screens, chosen by kind: 0 serves
 * ItemListActivity and any other value serves MainActivity. onCreateActionMode inflates the
 * screen's menu and stores the ActionMode on the host. onItemCheckedStateChanged keeps the title
 * at the checked count. onActionItemClicked applies the chosen action to the list view's checked
 * ids through Program.db, ItemActionTask or a confirmation dialog, and onDestroyActionMode clears
 * the host's reference again. Handlers that act directly call mode.finish() once their writes are
 * done.
 */
package app.ui.handlers;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import app.model.BagEntry;
import app.model.Item;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;
import com.bumptech.glide.UiHelpers;
import com.google.android.gms.internal.play_billing.Dialogs;

public final class ActionModeCallback implements AbsListView.MultiChoiceModeListener {
    /**
     * Picks the branch in every callback, and host is cast to the matching activity, so a kind
     * that does not fit the host's class fails with ClassCastException on first use.
     */
    public final int kind;
    public final BaseDrawerActivity host;

    public ActionModeCallback(BaseDrawerActivity activity, int kind) {
        this.kind = kind;
        this.host = activity;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Item list screen: check and uncheck only open a confirmation through
        // Dialogs.showConfirm, passing the mode and a variant number (0 for check, 1 for uncheck)
        // to ActionModeClickListener. The mode stays open here.
        switch (this.kind) {
            case 0:
                int itemId = item.getItemId();
                if (itemId != R.id.action_check) {
                    if (itemId != R.id.action_delete) {
                        if (itemId != R.id.action_uncheck) {
                            return false;
                        }
                        Dialogs.showConfirm((ItemListActivity) this.host, 0, R.string.message_confirm_uncheck_items, R.string.title_confirm, R.string.button_confirm, new ActionModeClickListener(this, mode, 1));
                    } else {
                        ItemListActivity itemListActivity = (ItemListActivity) this.host;
                        // Starts ItemActionTask with action 8, which puts the checked items on the
                        // buy list off the UI thread, and closes the mode at once without waiting
                        // for the task.
                        new ItemActionTask(itemListActivity, 8).execute(itemListActivity.listView.getCheckedItemIds());
                        mode.finish();
                    }
                } else {
                    Dialogs.showConfirm((ItemListActivity) this.host, 0, R.string.message_confirm_check_items, R.string.title_confirm, R.string.button_confirm, new ActionModeClickListener(this, mode, 0));
                }
                // Each of the three handled ids reports the click as consumed; any other id
                // already returned false above.
                return true;
            default:
                // Items in the category stored under "taskCatId" are never moved between bags or
                // put on the buy list here. If the preference is unset, category 0 is used.
                int taskCatId = Program.prefs.getInt("taskCatId", 0);
                int itemId2 = item.getItemId();
                MainActivity main = (MainActivity) this.host;
                // Main screen: action_delete runs the buy-list loop at the end, action_uncheck
                // removes bag entries, and bag_ctxt_0 to bag_ctxt_5 move entries between bags.
                if (itemId2 != R.id.action_delete) {
                    if (itemId2 == 2131296622) {
                        return false;
                    }
                    if (itemId2 != R.id.action_uncheck) {
                        switch (itemId2) {
                            case R.id.bag_ctxt_0:
                            case R.id.bag_ctxt_1:
                            case R.id.bag_ctxt_2:
                            case R.id.bag_ctxt_3:
                            case R.id.bag_ctxt_4:
                            case R.id.bag_ctxt_5:
                                // Maps the menu id to its bag number, e.g. bag_ctxt_3 gives 3; the
                                // starting 0 stays for bag_ctxt_0.
                                int bagIndex = 0;
                                if (item.getItemId() != R.id.bag_ctxt_0) {
                                    if (item.getItemId() != R.id.bag_ctxt_1) {
                                        if (item.getItemId() != R.id.bag_ctxt_2) {
                                            if (item.getItemId() != R.id.bag_ctxt_3) {
                                                if (item.getItemId() != R.id.bag_ctxt_4) {
                                                    if (item.getItemId() == R.id.bag_ctxt_5) {
                                                        bagIndex = 5;
                                                    }
                                                } else {
                                                    bagIndex = 4;
                                                }
                                            } else {
                                                bagIndex = 3;
                                            }
                                        } else {
                                            bagIndex = 2;
                                        }
                                    } else {
                                        bagIndex = 1;
                                    }
                                }
                                // Bags 0 to 2 are open to everyone, and bags 3 to 5 need
                                // proVersion. Otherwise UiHelpers.E runs and no bag entry is changed.
                                if (bagIndex <= 2 || Program.licensed) {
                                    // Each checked id is read as an item id, narrowed from long to
                                    // int, and its bag entry for the current list (main.listId)
                                    // gets the new bag.
                                    for (long checkedId : main.listView.getCheckedItemIds()) {
                                        BagEntry bagEntry = Program.db.getBagItem(main.listId, (int) checkedId);
                                        if (Program.db.getItem((int) checkedId).categoryId != taskCatId) {
                                            bagEntry.bag = bagIndex;
                                            Program.db.saveBagItem(bagEntry);
                                        }
                                    }
                                    mode.finish();
                                    // updateTabs is called only after all writes. Then the tab at
                                    // position bagIndex is selected, e.g. a move to bag 2 selects
                                    // the third tab.
                                    main.updateTabs();
                                    if (main.bagTabs.getTabCount() > 0) {
                                        main.bagTabs.selectTab(main.bagTabs.getTabAt(bagIndex));
                                    } else {
                                        // With no tabs there is nothing to select, so the screen
                                        // falls back to bag 0 and reloads with refreshList(true).
                                        main.bagNumber = 0;
                                        main.refreshList(true);
                                    }
                                } else {
                                    UiHelpers.E(main);
                                    // The mode is closed even though nothing was moved, so the
                                    // selection is dropped.
                                    mode.finish();
                                }
                                return true;
                            default:
                                // Any other id from this menu is reported as handled without doing
                                // anything.
                                return true;
                        }
                    }
                    // Uncheck removes the bag entry of each checked item for the current list,
                    // then reloads with refreshList(false).
                    for (long uncheckedId : main.listView.getCheckedItemIds()) {
                        Program.db.deleteBagItem(main.listId, (int) uncheckedId);
                    }
                    mode.finish();
                    main.refreshList(false);
                    return true;
                }
                // Only enabled items that are not on the buy list yet and outside the task category
                // go on it. This runs on the UI thread, unlike the item list path.
                for (long todoItemId : main.listView.getCheckedItemIds()) {
                    // The null check below skips ids for which getItem returns no item.
                    Item todoItem = Program.db.getItem((int) todoItemId);
                    if (todoItem != null && !todoItem.buy && todoItem.categoryId != taskCatId && todoItem.enabled) {
                        todoItem.buy = true;
                        Program.db.updateItem(todoItem);
                    }
                }
                mode.finish();
                main.refreshList(false);
                return true;
        }
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Each kind inflates its own menu and stores the mode on the host; returning true lets the
        // action mode start.
        switch (this.kind) {
            case 0:
                mode.getMenuInflater().inflate(R.menu.activity_item_list_fab_multi_menu, menu);
                ((ItemListActivity) this.host).actionMode = mode;
                return true;
            default:
                mode.getMenuInflater().inflate(R.menu.activity_main_context_menu, menu);
                ((MainActivity) this.host).actionMode = mode;
                return true;
        }
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Clears the reference set in onCreateActionMode, so the host does not keep a finished
        // mode.
        switch (this.kind) {
            case 0:
                ((ItemListActivity) this.host).actionMode = null;
                return;
            default:
                ((MainActivity) this.host).actionMode = null;
                return;
        }
    }

    @Override
    public final void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        switch (this.kind) {
            case 0:
                ItemListActivity itemListActivity = (ItemListActivity) this.host;
                // The checked count both picks the plural form and fills its placeholder, e.g. 3
                // checked rows give the form for 3 with 3 in the title.
                mode.setTitle(itemListActivity.getResources().getQuantityString(R.plurals.selected_options, itemListActivity.listView.getCheckedItemCount(), Integer.valueOf(itemListActivity.listView.getCheckedItemCount())));
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.host;
                // Section header rows cannot stay selected: a header that becomes checked is
                // unchecked at once, and the title is not updated in this call.
                if (((SectionedCursorAdapter) mainActivity.listView.getAdapter()).isSectionPosition(position) && checked) {
                    mainActivity.listView.setItemChecked(position, false);
                    return;
                } else {
                    mode.setTitle(mainActivity.getResources().getQuantityString(R.plurals.selected_options, mainActivity.listView.getCheckedItemCount(), Integer.valueOf(mainActivity.listView.getCheckedItemCount())));
                    return;
                }
        }
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Both kinds return false, which tells the framework the menu was not changed here.
        switch (this.kind) {
            case 0:
                return false;
            default:
                return false;
        }
    }
}
