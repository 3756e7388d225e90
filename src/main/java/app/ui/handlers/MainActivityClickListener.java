package app.ui.handlers;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.ListsActivity;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;
import com.talvenor.smartpack.ui.WeightsActivity;

import app.ui.dialog.CheckableItem;
import app.model.ItemFilter;

import java.util.ArrayList;

/**
 * Click handler for MainActivity. Action 0 resets the list, 1 deletes the current bag, 2 picks an
 * image, 3 opens weights and 4 opens the item choice dialog. Any other action opens
 * ItemListActivity.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public MainActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch (action) {
            case 0: {
                activity.resetList();
                return;
            }
            case 1: {
                int listId = activity.listId;
                Program.db.db.delete("Bag", "_id = " + listId, null);
                // listId becomes 0 and is stored as "lastBag". commit writes synchronously, so the
                // value is saved before ListsActivity opens.
                activity.listId = 0;
                Program.prefs.edit().putInt("lastBag", activity.listId).commit();
                activity.startActivity(new Intent(activity, ListsActivity.class));
                return;
            }
            case 2: {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Request code 8 marks this image pick in the activity's result callback.
                activity.startActivityForResult(intent, 8);
                return;
            }
            case 3:
                // Weights open only when the list has at least one row.
                if (!activity.listView.getAdapter().isEmpty()) {
                    Intent intent = new Intent(activity, WeightsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("listId", activity.listId);
                    intent.putExtra("bagNumber", activity.bagNumber);
                    activity.startActivity(intent);
                }
                return;
            case 4: {
                ArrayList items = new ArrayList<>();
                // Items come from the current list, filtered by the stored "lastGender", or by 0
                // if none was stored.
                int gender = Program.prefs.getInt("lastGender", 0);
                ItemFilter filter = new ItemFilter();
                filter.gender = gender;
                filter.excludeBagId = activity.listId;
                Cursor cursor = Program.db.queryItems(filter);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    items.add(new CheckableItem(id, name));
                }
                cursor.close();
                // The same items list goes to ListChoiceHandler with code 10. Action 5 falls to
                // the default branch and opens ItemListActivity.
                com.google.android.gms.internal.play_billing.Dialogs.showMultiChoice(activity, activity.getString(2131886115), items,
                        "\u2795 " + activity.getString(2131886369), new ClickHandler(activity, items, 10),
                        new MainActivityClickListener(activity, 5));
                return;
            }
            default: {
                Intent intent = new Intent(activity, ItemListActivity.class);
                // Extra action 1 with request code 1. ItemActionClickListener uses 2 for both.
                intent.putExtra("action", 1);
                activity.startActivityForResult(intent, 1);
                return;
            }
        }
    }
}
