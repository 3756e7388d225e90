/*
 * Runs one of many click actions, chosen by the action code fixed at construction. target and data
 * are untyped payloads that each case casts to the types it expects, so a wrong pairing of action,
 * target and data throws ClassCastException only when the click happens. Several cases write
 * through Program.db, then refresh or requery the owning screen and dismiss the dialog passed in
 * data. Action 6, the largest, inserts a bag and fills it from a filtered item query and then from
 * enabled items whose parent is in that bag. It then saves preferences and schedules a delayed
 * follow-up holding the progress dialog.
 */
package app.ui.handlers;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.talvenor.smartpack.ui.BuyListActivity;
import com.talvenor.smartpack.ui.CategoriesActivity;
import com.talvenor.smartpack.ui.ContextsActivity;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.ListsActivity;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;
import com.talvenor.smartpack.ui.TemplatesActivity;
import com.adroitandroid.chipcloud.Chip;
import com.adroitandroid.chipcloud.ChipCloud;
import com.bumptech.glide.TextHelpers;
import com.bumptech.glide.UiHelpers;

import java.io.File;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

import app.database.LocalDataStore;
import app.task.SearchTask;
import app.ui.dialog.ActionDialogListener;
import app.ui.dialog.CheckableItem;
import app.ui.dialog.NamedOption;
import app.model.Bag;
import app.model.ContextEntry;
import app.model.Item;
import app.model.ItemFilter;
import runnable.DelayedRunnable;
import com.google.android.material.snackbar.Snackbar;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick; any value not listed, including negative ones, falls
     * to the default case, which deletes a template.
     */
    public final int action;
    /**
     * Cast per action to an activity, a dialog or picker listener, a SearchTask or a
     * BackupRestoreTask.
     */
    public final java.lang.Object target;
    /**
     * Cast per action to a list of CheckableItem, a DialogInterface to dismiss, a View, a
     * MaterialDatePicker, a File or a Pair of strings.
     */
    public final java.lang.Object data;

    public ClickHandler(final java.lang.Object target, final java.lang.Object data, final int action) {
        this.action = action;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // Used only by action 12, for the shared file's base name.
        String list;
        switch (action) {
            // Action 0 sets buy on every checked item and leaves unchecked ones unchanged.
            // The list is refreshed once, after the loop.
            case 0:
                for (CheckableItem checkableItem : (ArrayList<CheckableItem>) data)
                    if (checkableItem.checked) {
                        final Item item = Program.db.getItem(checkableItem.itemId);
                        item.buy = true;
                        Program.db.updateItem(item);
                    }
                ((BuyListActivity) target).refreshList(true);
                break;
            case 1:
                // Action 1 removes a category: the ActionDialogListener's target must be a
                // ContextEntry supplying the id, and its view a CategoriesActivity to refresh.
                Program.db.db.delete("Category", "_id = " + ((ContextEntry) ((ActionDialogListener) target).target).id, null);
                ((CategoriesActivity) ((ActionDialogListener) target).view).refreshList();
                ((android.content.DialogInterface) data).dismiss();
                break;
            case 2:
                // Action 2 removes a context, and the item fix-ups below run only when the delete
                // call reports at least one affected row.
                if (Program.db.db.delete("Context", "_id = " + ((ContextEntry) ((ActionDialogListener) target).target).id, null) > 0) {
                    // Re-derive the context type of items whose context links changed
                    Program.db.db.execSQL("UPDATE Item SET context_type = 1 WHERE context_type = 2 AND (SELECT COUNT(1) FROM Item_Context WHERE item_id = Item._id) == 1");
                    // Example: a type 2 item left with one link became 1 above; a type 1, 2 or 3
                    // item with no links becomes 5 here; a type 2 item with two links stays 2.
                    Program.db.db.execSQL("UPDATE Item SET context_type = 5 WHERE context_type IN (1,2,3) AND NOT EXISTS(SELECT 1 FROM Item_Context WHERE item_id = Item._id)");
                }
                ((ContextsActivity) ((ActionDialogListener) target).view).refreshList();
                ((android.content.DialogInterface) data).dismiss();
                break;
            case 3:
                // Action 3 needs the ActionDialogListener's target to be an Item and its view an
                // ItemListActivity.
                Program.db.deleteItem(((Item) ((ActionDialogListener) target).target).id);
                ((ItemListActivity) ((ActionDialogListener) target).view).refreshList(false);
                ((android.content.DialogInterface) data).dismiss();
                break;
            case 4:
                // Action 4 adds every checked search suggestion as a new item. One Item object is
                // reused and only name and id change per insert, so every new row gets contextType
                // 1 and enabled true.
                Item item1 = new Item();
                item1.contextType = 1;
                item1.enabled = true;
                // The context selected in the list screen's spinner at click time is linked to
                // every item inserted in this loop.
                final int filterContext = ((NamedOption) ((ItemListActivity) ((SearchTask) target).target).contextSpinner.getSelectedItem()).value;
                for (CheckableItem ci : (ArrayList<CheckableItem>) data)
                    if (ci.checked) {
                        item1.name = ci.label;
                        // The value returned by insert, cast to int, becomes the id used for the
                        // Item_Context link on the next line.
                        item1.id = (int) Program.db.db.insert("Item", null, LocalDataStore.itemValues(item1));
                        Program.db.insertItemContext(item1.id, filterContext);
                    }
                ((ItemListActivity) ((SearchTask) target).target).categorySpinner.setSelection(0);
                ((ItemListActivity) ((SearchTask) target).target).refreshList(false);
                break;
            case 5:
                for (CheckableItem checkableItem : (ArrayList<CheckableItem>) data)
                    if (checkableItem.checked) {
                        // Action 5 uses only the first checked template. For every context row, it
                        // finds the chip whose tag equals the context id. It calls select() when the
                        // template has that context; otherwise it calls deselect() and clears selected.
                        final int id = Program.db.getTemplate(checkableItem.itemId).id;
                        // The cursor is walked forward once and closed after the loop; chips with
                        // no matching context row keep their current state.
                        final Cursor cursor = Program.db.getContextsWithCounts();
                        while (cursor.moveToNext()) {
                            final int contextId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                            final boolean hasTemplate = Program.db.hasTemplateContext(id, contextId);
                            for (int i = 0; i < ((TemplatePickerClickListener) target).chipCloud.getChildCount(); i++) {
                                Chip chip = (Chip) ((TemplatePickerClickListener) target).chipCloud.getChildAt(i);
                                // Chip tags must hold Integer context ids, and the inner break
                                // stops at the first chip whose tag matches.
                                if ((int) chip.getTag() == contextId) {
                                    if (hasTemplate)
                                        chip.select();
                                    else {
                                        chip.deselect();
                                        chip.selected = false;
                                    }
                                    break;
                                }
                            }
                        }
                        cursor.close();
                        // This break leaves the loop over checkable items, not the switch.
                        break;
                    }
                break;
            case 6:
                // Action 6 creates a bag. When UiHelpers.isBlank returns true for the name, only a snackbar is
                // shown and nothing is written.
                String bagName = ((BagDialogShowListener) target).nameInput.getText().toString();
                if (UiHelpers.isBlank(bagName)) {
                    Snackbar.make(((BagDialogShowListener) target).nameInput, ((BagDialogShowListener) target).nameInput.getResources().getText(2131886256), Snackbar.LENGTH_LONG).show();
                } else {

                    String note = ((BagDialogShowListener) target).notesInput.getText().toString();
                    // The progress dialog cannot be cancelled and stays on screen; it is handed to
                    // the DelayedRunnable posted at the end of this branch.
                    final ProgressDialog progress = new ProgressDialog(((BagDialogShowListener) target).activity);
                    progress.setTitle(((BagDialogShowListener) target).activity.getString(2131886206));
                    progress.setMessage(((BagDialogShowListener) target).activity.getString(2131886396));
                    progress.setIcon(2131689472);
                    progress.setCancelable(false);
                    progress.show();
                    // When Program.licensed is false, ListsActivity.clearAllBags runs before the
                    // new bag is inserted.
                    if (!Program.licensed)
                        ListsActivity.clearAllBags(((BagDialogShowListener) target).activity);
                    // The picker has no selection to read until it was shown: a range counts once
                    // it was confirmed.
                    androidx.core.util.Pair<Long, Long> range = ((BagDialogShowListener) target).rangeButton.getTag() == null
                            ? new androidx.core.util.Pair<Long, Long>(null, null) : ((BagDialogShowListener) target).datePicker.getSelection();
                    // Example: first 0 and second 172800000 ms are two days apart, giving
                    // timeSpanDays 3; with no range it stays 1.
                    int timeSpanDays = 1;
                    if (range.first != null)
                        timeSpanDays = (int) ChronoUnit.DAYS.between(Instant.ofEpochMilli(range.first), Instant.ofEpochMilli(range.second)) + 1;
                    final ChipCloud cloud = ((BagDialogShowListener) target).contextCloud;
                    // Gender is 0 when both or neither of genderCloud.isChipSelected(0) and (1) are true. When
                    // exactly one is true, it is 1 for chip 0 and 2 for chip 1. lastGender is written
                    // only when the value differs from the stored one, which defaults to 1.
                    int gender = 0;
                    if (((BagDialogShowListener) target).genderCloud.isChipSelected(0) ^ ((BagDialogShowListener) target).genderCloud.isChipSelected(1))
                        gender = ((BagDialogShowListener) target).genderCloud.isChipSelected(0) ? 1 : 2;
                    if (gender != Program.prefs.getInt("lastGender", 1))
                        Program.prefs.edit().putInt("lastGender", gender).apply();
                    Bag bag = new Bag();
                    bag.name = bagName;
                    bag.notes = note;
                    ContentValues bagValues = new ContentValues();
                    bagValues.put("name", bag.name);
                    // bag.image keeps whatever new Bag() sets; only name and notes come from the
                    // dialog.
                    bagValues.put("image", bag.image);
                    bagValues.put("notes", bag.notes);
                    // The new row id becomes bag.id, which is reused for both entry passes, the
                    // child query and the lastBag preference.
                    bag.id = (int) Program.db.db.insert("Bag", null, bagValues);
                    final ArrayList<Integer> tagList = new ArrayList<>();
                    // Collects the Integer tags of the selected context chips; when none are
                    // selected, an empty list still goes to the filter.
                    for (int i = 0; i < cloud.getChildCount(); i++)
                        if (cloud.isChipSelected(i))
                            tagList.add((Integer) cloud.getChildAt(i).getTag());
                    final boolean onlyFavorites = ((BagDialogShowListener) target).favoritesBox.isChecked();
                    // Empty or non-numeric laundryDaysInput text leaves 0. appliedLaundryDays uses
                    // this value only when laundryBox is checked, but laundryDays always stores the parsed
                    // value.
                    int laundryDays = 0;
                    try {
                        laundryDays = Integer.parseInt(((BagDialogShowListener) target).laundryDaysInput.getText().toString());
                    } catch (Exception ignored) {
                    }
                    // When set, the rangeButton tag holds epoch milliseconds as a Long.
                    java.util.Date programDate = null;
                    if (((BagDialogShowListener) target).rangeButton.getTag() != null)
                        programDate = new java.util.Date((Long) ((BagDialogShowListener) target).rangeButton.getTag());
                    final BagUpdate bagUpdate = new BagUpdate(0, bag);
                    SearchTask task = new SearchTask();
                    task.apiKey = "YOUR_API_KEY";
                    task.listName = bagName;
                    task.target = bagUpdate;
                    task.execute();
                    int appliedLaundryDays = ((BagDialogShowListener) target).laundryBox.isChecked() ? laundryDays : 0;
                    ItemFilter filter = new ItemFilter();
                    filter.contextIds = tagList;
                    // All selected contexts must match, contextFlag is the inverse of the
                    // favorites box, and maxMinDays is capped by the trip length in days.
                    filter.matchAllContexts = true;
                    filter.contextFlag = !onlyFavorites;
                    filter.gender = gender;
                    filter.maxMinDays = timeSpanDays;
                    Cursor itemCursor = Program.db.queryItems(filter);
                    // The child query below reads Bag_Item rows for this bag id, so it runs only
                    // after this first insert pass.
                    ListsActivity.insertBagEntries(itemCursor, bag.id, timeSpanDays, appliedLaundryDays, programDate);
                    itemCursor.close();
                    // Placeholders are filled by plain text replacement: {1} keeps enabled items
                    // whose parent_id is in Bag_Item for this bag, {2} orders by t.name and {3}
                    // makes bag_count a constant 0.
                    String bagItemsSql = "SELECT t._id, t.name, t.category_id, t.gender, t.context_type, t.parent_id, t.days, t.days_spec, t.weight, t.weight_unit, t.washable, t.min_days, t.enabled, c.name as cat_name, {3} as bag_count FROM Item t LEFT JOIN Category c ON t.category_id = c._id WHERE 1=1 {1} ORDER BY {2} COLLATE UNICODE"
                            .replace("{1}", "AND enabled = 1 AND parent_id IN (SELECT item_id FROM Bag_Item WHERE bag_id = " + bag.id + ")")
                            .replace("{2}", "t.name").replace("{3}", "0");
                    Cursor childCursor = Program.db.db.rawQuery(bagItemsSql, null);
                    // Children found this way get the same time span, laundry days and program
                    // date as the first pass.
                    ListsActivity.insertBagEntries(childCursor, bag.id, timeSpanDays, appliedLaundryDays, programDate);
                    childCursor.close();
                    // commit() writes these preferences synchronously, unlike the apply() used for
                    // lastGender.
                    Program.prefs.edit().putInt("laundryDays", laundryDays).putInt("lastBag", bag.id).commit();
                    ((android.content.DialogInterface) data).dismiss();
                    new Handler().postDelayed(new DelayedRunnable(this, progress, bag.id, 4), 2000);
                }
                break;
            case 7:
                ((ListsActivity) target).handleFabClick((View) data);
                break;
            case 8:
                // Only the first checked bag reaches showEditDialog with first argument 1; the
                // inner break leaves the loop, not the switch.
                for (CheckableItem checkableItem : (ArrayList<CheckableItem>) data)
                    if (checkableItem.checked) {
                        ((ListsActivity) target).showEditDialog(1, Program.db.getBag(checkableItem.itemId));
                        break;
                    }
                break;
            case 9:
                ((com.google.android.material.datepicker.MaterialDatePicker<?>) data).show(((ListsActivity) target).getSupportFragmentManager(), "SmartPack");
                break;
            case 10:
                for (CheckableItem checkableItem : (ArrayList<CheckableItem>) data)
                    if (checkableItem.checked) {
                        // Each checked item is added before its children, all under the same
                        // listId and bagNumber; the list refreshes once, after the whole loop.
                        MainActivity.addItemToBag(((MainActivity) target).listId, ((MainActivity) target).bagNumber, checkableItem.itemId);
                        ItemFilter childFilter = new ItemFilter();
                        childFilter.excludeBagId = ((MainActivity) target).listId;
                        childFilter.parentId = checkableItem.itemId;
                        final Cursor cursor = Program.db.queryItems(childFilter);
                        while (cursor.moveToNext())
                            MainActivity.addItemToBag(((MainActivity) target).listId, ((MainActivity) target).bagNumber, cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                        cursor.close();
                    }
                ((MainActivity) target).refreshList(true);
                break;
            case 11:
                // Action 11 starts a BackupRestoreTask with mode 1, passing the File converted to
                // a file scheme Uri.
                new BackupRestoreTask(((PreferenceClickListener) target).activity, 1).execute(Uri.fromFile((File) data));
                break;
            case 12:
                // Example: a first value of /x/y/backup.db gives backup.db; with no separator,
                // lastIndexOf returns -1 and the whole string is kept.
                list = ((android.util.Pair<String, String>) data).first.substring(((android.util.Pair<String, String>) data).first.lastIndexOf(File.separator) + 1);
                UiHelpers.shareFile(((BackupRestoreTask) target).activity, ((android.util.Pair<String, String>) data).first, ((android.util.Pair<String, String>) data).second, list, null);
                break;
            case 13:
                String templateName = ((TemplateDialogShowListener) target).nameInput.getText().toString();
                // A blank name only shows a snackbar; dismiss is not called and nothing is
                // written.
                if (UiHelpers.isBlank(templateName))
                    Snackbar.make(((TemplateDialogShowListener) target).nameInput, ((TemplateDialogShowListener) target).nameInput.getResources().getText(2131886450), Snackbar.LENGTH_LONG).show();
                else {
                    // Action 13 edits the passed template or creates a new ContextEntry(2). An id
                    // of 0 means the template is not stored yet, so it is inserted. Otherwise it
                    // is updated and all its context links are deleted. Links are then re-added
                    // for each chip where contextChips.isChipSelected(i) is true, so the stored links always
                    // match the chips.
                    ContextEntry template = ((TemplateDialogShowListener) target).template != null
                            ? ((TemplateDialogShowListener) target).template
                            : new ContextEntry(2);
                    template.name = templateName;
                    int id = template.id;
                    if (id == 0) {
                        ContentValues values = new ContentValues();
                        values.put("name", template.name);
                        // The sort column holds TextHelpers.sortKey of the name and is recomputed
                        // on every save, so it follows renames.
                        values.put("sort", TextHelpers.sortKey(template.name));
                        id = (int) Program.db.db.insert("Template", null, values);
                        template.id = id;
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("name", template.name);
                        values.put("sort", TextHelpers.sortKey(template.name));
                        Program.db.db.update("Template", values, "_id = " + template.id, null);
                        Program.db.db.delete("Template_Context", "template_id = " + id, null);
                    }
                    for (int i = 0; i < ((TemplateDialogShowListener) target).contextChips.getChildCount(); i++)
                        if (((TemplateDialogShowListener) target).contextChips.isChipSelected(i)) {
                            ContentValues link = new ContentValues();
                            link.put("template_id", id);
                            link.put("context_id", (Integer) ((TemplateDialogShowListener) target).contextChips.getChildAt(i).getTag());
                            Program.db.db.insert("Template_Context", null, link);
                        }
                    ((android.content.DialogInterface) data).dismiss();
                    ((TemplateDialogShowListener) target).activity.requeryList();
                }
                break;
            default:
                // The default branch deletes by the ContextEntry id, so the ActionDialogListener's
                // view must be a TemplatesActivity.
                Program.db.db.delete("Template", "_id = " + ((ContextEntry) ((ActionDialogListener) target).target).id, null);
                ((TemplatesActivity) ((ActionDialogListener) target).view).requeryList();
                ((android.content.DialogInterface) data).dismiss();
                break;
        }
    }

}
