/*
 * Applies one bulk change to the ids in the first long array passed to execute, off the UI thread,
 * and reloads the item list only when it finished without an exception; otherwise it shows an
 * error snackbar.
 */
package app.ui.handlers;

import android.os.AsyncTask;

import app.model.Item;
import com.google.android.material.snackbar.Snackbar;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.Program;

/**
 * Fona uzdevums, kas izpilda darbību ar atzīmētajām precēm: 8 - atzīmētās preces liek pirkumu sarakstā,
 * 9 - arhivē, 10 - dzēš preces.
 */
public final class ItemActionTask extends AsyncTask<long[], Item, Boolean> {
    public final ItemListActivity activity;
    public final int action;

    public ItemActionTask(ItemListActivity activity, int action) {
        super();
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final Boolean doInBackground(long[][] idLists) {
        try {
            switch (this.action) {
                case 8:
                    // Task category id, with the same preference key and default 0 as the main
                    // screen.
                    int taskId = Program.prefs.getInt("taskCatId", 0);
                    for (long id : idLists[0]) {
                        Item item = Program.db.getItem((int) id);
                        // Same rule as the main screen: only active items outside the task
                        // category that are not on the buy list yet are put on it.
                        if (item != null && !item.buy && item.categoryId != taskId && item.enabled) {
                            item.buy = true;
                            Program.db.updateItem(item);
                        }
                    }
                    break;
                case 9:
                    // Archiving only disables items that are still enabled; missing or already
                    // disabled ids are skipped.
                    for (long id : idLists[0]) {
                        Item item = Program.db.getItem((int) id);
                        if (item != null && item.enabled) {
                            item.enabled = false;
                            Program.db.updateItem(item);
                        }
                    }
                    break;
                case 10:
                    // Deletion passes every id on without looking it up first.
                    for (long id : idLists[0]) {
                        Program.db.deleteItem((int) id);
                    }
                    break;
                default:
                    break;
            }
            // An unknown action also reaches here and counts as success.
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        // On failure the list is not refreshed.
        if (!bool) {
            Snackbar.make(this.activity.listView, R.string.err_app_restart, Snackbar.LENGTH_SHORT).show();
        } else {
            this.activity.refreshList(false);
        }
    }

    @Override
    public final void onPreExecute() {
    }
}
