package app.ui.handlers;

import android.os.AsyncTask;

import app.model.Item;
import app.ui.feedback.Notice;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.Program;

/**
 * Fona uzdevums, kas izpilda darbību ar atzīmētajām precēm: 8 - atzīmētās preces izņem no saraksta,
 * 9 - noņem atzīmi, 10 - dzēš preces.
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
                    int taskId = Program.prefs.getInt("taskCatId", 0);
                    for (long id : idLists[0]) {
                        Item item = Program.dataStore.getItem((int) id);
                        // Same rule as the main screen: only checked, not yet removed items
                        // outside the task category are marked removed.
                        if (item != null && !item.removed && item.categoryId != taskId && item.checked) {
                            item.removed = true;
                            Program.dataStore.updateItem(item);
                        }
                    }
                    break;
                case 9:
                    for (long id : idLists[0]) {
                        Item item = Program.dataStore.getItem((int) id);
                        if (item != null && item.checked) {
                            item.checked = false;
                            Program.dataStore.updateItem(item);
                        }
                    }
                    break;
                case 10:
                    // Action 10 deletes the rows outright instead of marking them.
                    for (long id : idLists[0]) {
                        Program.dataStore.deleteItem((int) id);
                    }
                    break;
                // Unknown actions change nothing but still return true, so the list refreshes.
                default:
                    break;
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    public final void onPostExecute(Boolean bool) {
        if (!bool) {
            Notice.fromResource(this.activity.listView, R.string.err_app_restart, -1).show();
        } else {
            this.activity.refreshList(false);
        }
    }

    @Override
    public final void onPreExecute() {
    }
}
