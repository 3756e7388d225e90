/*
 * Shows the saved packing lists (bags) from Program.db in a ListView, with floating buttons that
 * open a new-list dialog, a blank name dialog, or a single-choice picker over all bags. onCreate
 * wires the views, then sends the launch intent through onNewIntent, so a first start and a later
 * intent both reload the list and may open the new-list dialog. reloadList builds the
 * BagCursorAdapter on its first call and only swaps cursors after that. Button clicks pass through
 * onClick, which asks for confirmation first when bags already exist and Program.licensed is
 * false. The static insertBagEntries fills a bag's entries from an item cursor and derives each
 * quantity.
 */
package com.talvenor.smartpack.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talvenor.smartpack.R;
import com.adroitandroid.chipcloud.ChipCloud;
import com.google.android.gms.internal.play_billing.Dialogs;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.android.material.snackbar.Snackbar;

import actions.RowClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.base.DatabaseHelper;

import app.database.LocalDataStore;

import app.ui.dialog.CheckableItem;
import app.ui.dialog.CancelClickListener;

import app.model.Bag;
import app.model.BagEntry;

import app.ui.handlers.BagDialogShowListener;
import app.ui.handlers.ViewToggleListener;
import app.ui.handlers.BagSaveListener;
import app.ui.handlers.DateRangeListener;
import app.ui.handlers.BagCursorAdapter;
import app.ui.handlers.BaseDrawerActivity;
import app.ui.handlers.ClickHandler;
import app.ui.handlers.TemplatePickerClickListener;
import app.ui.handlers.ListScrollListener;

import app.tasks.DispatchRunnable;

import toggles.LaundryToggleListener;

public class ListsActivity extends BaseDrawerActivity implements View.OnClickListener {
    /**
     * Default itemId for reloadList: used when an intent has no itemId extra, after all bags are
     * cleared, and after an OK activity result.
     */
    public static final int NO_ITEM = 0;

    public ListView listView;
    public FloatingActionButton addButton;

    public FloatingActionButton gridButton;
    public FloatingActionButton templateButton;
    public FloatingActionButton tagButton;

    public TextView newListLabel;
    public TextView templateLabel;
    public TextView tagLabel;

    public View emptyView;

    /**
     * Deletes every row of the Bag table. It then resets the stored lastBag to 0 and reloads with
     * NO_ITEM, so neither points at a deleted bag.
     */
    public static void clearAllBags(ListsActivity activity) {
        Program.db.db.delete("Bag", null, null);
        Program.prefs.edit().putInt("lastBag", 0).apply();
        activity.reloadList(NO_ITEM);
    }

    /**
     * Saves one BagEntry for each remaining row of c, reading from the cursor's current position
     * to its end; c is not closed here. A single BagEntry instance is reused, and its bagId,
     * itemId and qty are overwritten before each save. Rows in the category stored as taskCatId (0
     * when unset) get a due date as qty. Other rows get a count derived from days, their own days
     * and days_spec columns and, for washable items, the maxWeeks cap.
     */
    public static void insertBagEntries(Cursor c, int listId, int days, int maxWeeks, Date date) {
        LocalDataStore db = Program.db;
        int taskCatId = Program.prefs.getInt("taskCatId", 0);

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        BagEntry entry = new BagEntry();

        while (c.moveToNext()) {
            int itemId = c.getInt(c.getColumnIndexOrThrow("_id"));
            int spec = c.getInt(c.getColumnIndexOrThrow("days"));
            int specType = c.getInt(c.getColumnIndexOrThrow("days_spec"));
            boolean washable = DatabaseHelper.getBoolean(c, "washable");
            // Reset for each row, so a non-task item whose days column is 0 keeps a quantity of 1.
            int defaultQty = 1;
            int taskId = c.getInt(c.getColumnIndexOrThrow("category_id"));

            if (taskId == taskCatId) {
                // Tasks store a due date (yyyyMMdd) instead of a quantity
                if (date != null) {
                    // Worked: from start day D with days = 5, specType 2 first moves to the last
                    // day, D+4, then subtracts spec, so spec = 1 gives a due date of D+3. specType
                    // 3 adds spec after the last day, specType 1 adds spec after D, and specType 0
                    // subtracts spec from D.
                    calendar.setTime(date);
                    if (specType == 2 || specType == 3) {
                        calendar.add(Calendar.DATE, days - 1);
                    }
                    int calc = (specType == 0 || specType == 2) ? -spec : spec;
                    calendar.add(Calendar.DATE, calc);
                    // The date is formatted as yyyyMMdd and parsed back, so the stored quantity is
                    // an eight-digit number with year, month and day in that order.
                    defaultQty = Integer.parseInt(dateFormat.format(calendar.getTime()));
                } else {
                    // Without a start date a task has no due date and is stored with qty 0.
                    defaultQty = 0;
                }
            } else if (spec != 0) {
                // For a washable item the day count is capped at maxWeeks, but only when maxWeeks
                // is positive and days exceeds it.
                if (washable && maxWeeks > 0 && days > maxWeeks)
                    defaultQty = maxWeeks; // = full laundry
                else
                    defaultQty = days;
                // Worked: days = 10, maxWeeks = 7, washable, spec = 2, specType 0 gives 7 / 2 =
                // 3.5, rounded up to 4; the same item not washable gives 10 / 2 = 5. Any specType
                // other than 0 multiplies instead, so specType 1 with spec 2 gives 20 for the
                // non-washable case. The sign of spec is dropped by Math.abs.
                float calc = (specType == 0) ? (float) defaultQty / Math.abs(spec) : (float) defaultQty * Math.abs(spec);
                defaultQty = (int) Math.ceil(calc);
            }

            entry.bagId = listId;
            entry.itemId = itemId;
            entry.qty = defaultQty;

            db.saveBagItem(entry);
        }
    }

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        setupDrawer(R.layout.activity_lists);

        emptyView = findViewById(R.id.empty);

        addButton = findViewById(R.id.add_button);
        gridButton = findViewById(R.id.grid_button);
        templateButton = findViewById(R.id.template_button);
        tagButton = findViewById(R.id.tag_button);

        newListLabel = findViewById(R.id.new_list_label);
        templateLabel = findViewById(R.id.template_label);
        tagLabel = findViewById(R.id.tag_label);

        addButton.setOnClickListener(new ViewToggleListener(this, 1));
        gridButton.setOnClickListener(this);
        newListLabel.setOnClickListener(this);
        tagButton.setOnClickListener(this);
        tagLabel.setOnClickListener(this);
        templateButton.setOnClickListener(this);
        templateLabel.setOnClickListener(this);

        listView = findViewById(android.R.id.list);
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setOnItemClickListener(new RowClickListener(this, 4));
        listView.setOnScrollListener(new ListScrollListener(this, 4));

        if (Program.prefs.getBoolean("showTips1", true)) {
            // Posts DispatchRunnable with 18 two seconds after creation, and only while the
            // showTips1 preference is true, which is its default.
            new Handler().postDelayed(new DispatchRunnable(this, 18), 2000);
        }

        // Sends the launch intent through the same path used for later intents, so the list is
        // first filled here.
        onNewIntent(getIntent());
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent return the latest intent rather than the one that started the
        // activity.
        setIntent(intent);

        // A missing itemId extra reloads with NO_ITEM. The list is reloaded before the new-list
        // dialog opens.
        int itemId = intent.getIntExtra("itemId", NO_ITEM);
        reloadList(itemId);

        String action = intent.getStringExtra("action");
        if ("new_list".equals(action)) {
            showNewListDialog();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        setCheckedMenuItem(R.id.nav_lists);
    }

    /**
     * Runs the action for the clicked button or label. Every path, including an id outside the
     * switch, ends by clicking addButton, so its ViewToggleListener runs after the action.
     */
    public final void handleFabClick(View v) {
        switch (v.getId()) {
            case R.id.grid_button:
            case R.id.new_list_label:
                showNewListDialog();
                break;
            case R.id.template_button:
            case R.id.template_label:
                // Opens the name dialog blank: no Bag is passed, and the id is
                // TemplatesActivity.NO_TEMPLATE.
                showEditDialog(TemplatesActivity.NO_TEMPLATE, null);
                break;
            case R.id.tag_button:
            case R.id.tag_label:
                // Builds one CheckableItem for each bag returned by queryBags(0), and closes the
                // cursor before any dialog opens.
                final ArrayList<CheckableItem> bags = new ArrayList<>();
                Cursor c = Program.db.queryBags(0);
                while (c.moveToNext()) {
                    int itemId = c.getInt(c.getColumnIndexOrThrow("_id"));
                    String itemName = c.getString(c.getColumnIndexOrThrow("name"));
                    bags.add(new CheckableItem(itemId, itemName));
                }
                c.close();
                // With no bags, a snackbar anchored on the add button is shown instead of an empty
                // picker.
                if (bags.isEmpty()) {
                    Snackbar.make(findViewById(R.id.add_button), R.string.msg_selectAListPlease, Snackbar.LENGTH_LONG).show();
                } else {
                    Dialogs.showSingleChoice(this, getString(R.string.nav_lists), bags, new ClickHandler(this, bags, 8));
                }
                break;
        }
        addButton.performClick();
    }

    // Handles clicks on the floating buttons and their labels
    @Override
    public void onClick(View v) {
        // Bags are counted only to choose the path, and the cursor is closed straight away.
        Cursor bags = Program.db.queryBags(0);
        int bagCount = bags.getCount();
        bags.close();
        // With at least one bag and no license, a three-button confirmation is shown instead of
        // the direct action; the clicked view goes to ClickHandler and the last listener is
        // ViewToggleListener with 0. Otherwise, including when there are no bags, the action runs
        // at once.
        if (bagCount > 0 && !Program.licensed) {
            Dialogs.showThreeButtons(this, getString(R.string.msg_confirmAbandonList),
                    getString(R.string.cmd_no_cancel), getString(R.string.cmd_ok),
                    getString(R.string.cmd_cancel), getString(R.string.cmd_discardPackingList),
                    new ClickHandler(this, v, 7), null, new ViewToggleListener(this, 0));
        } else {
            handleFabClick(v);
        }
    }

    /**
     * Queries bags for itemId and shows the result. The adapter is read before the null check. On
     * the first call it is null, so a new BagCursorAdapter is set; on later calls changeCursor
     * replaces the cursor and closes the previous one.
     */
    public final void reloadList(int itemId) {
        CursorAdapter adapter = (CursorAdapter) listView.getAdapter();
        Cursor c = Program.db.queryBags(itemId);

        if (listView.getAdapter() == null) {
            listView.setAdapter(new BagCursorAdapter(this, this, c, 0));
        } else {
            adapter.changeCursor(c);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the new-list dialog from dialog_bag: name and notes fields, a date-range picker,
     * gender and tag chip clouds, restore and template boxes, and a weeks field. All of these go
     * to BagDialogShowListener, which runs when the dialog is shown.
     */
    public final void showNewListDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_bag, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final EditText nameEdit = dialogView.findViewById(R.id.name_edit);
        nameEdit.requestFocus();

        final EditText notesEdit = dialogView.findViewById(R.id.notes_edit);

        final MaterialDatePicker<androidx.core.util.Pair<Long, Long>> datePicker = MaterialDatePicker.Builder.dateRangePicker().build();
        final Button rangeButton = dialogView.findViewById(R.id.range_button);
        // The range button opens the picker through ClickHandler with 9; the range the user
        // confirms goes to DateRangeListener, which also holds the button.
        rangeButton.setOnClickListener(new ClickHandler(this, datePicker, 9));

        DateRangeListener listener = new DateRangeListener(this, rangeButton);
        datePicker.addOnPositiveButtonClickListener(listener);

        final ChipCloud tagCloud = dialogView.findViewById(R.id.tagCloud);
        final CheckBox restoreBox = dialogView.findViewById(R.id.restore_box);
        ChipCloud genderCloud = dialogView.findViewById(R.id.genderCloud);
        final CheckBox templateBox = dialogView.findViewById(R.id.template_box);

        final EditText weeksEdit = dialogView.findViewById(R.id.weeks_edit);

        // Prefilled from the laundryDays preference, or 7 when it is unset; the template box's
        // LaundryToggleListener is bound to this field.
        int defaultWeeks = Program.prefs.getInt("laundryDays", 7);
        weeksEdit.setText(Integer.toString(defaultWeeks));
        templateBox.setOnCheckedChangeListener(new LaundryToggleListener(weeksEdit, 1));

        int nightModeFlags =
                getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Selected chips get red text only in night mode; otherwise the library's default color
        // stays.
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            genderCloud.setSelectedFontColor(Color.RED);
            tagCloud.setSelectedFontColor(Color.RED);
        }

        genderCloud.addChip("\uD83D\uDC68\uD83C\uDFFB " + getString(R.string.noun_man));
        genderCloud.addChip("\uFE0F\uD83D\uDC69 " + getString(R.string.noun_woman));

        // lastGender 0 selects both chips, 1 (the default) selects the first, and 2 the second;
        // any other value leaves both unselected.
        int selIndex = Program.prefs.getInt("lastGender", 1);
        switch (selIndex) {
            case 0:
                genderCloud.selectChip(0);
                genderCloud.selectChip(1);
                break;
            case 1:
                genderCloud.selectChip(0);
                break;
            case 2:
                genderCloud.selectChip(1);
                break;
        }

        Cursor c = Program.db.getContextsWithCounts();
        while (c.moveToNext()) {
            int itemId = c.getInt(c.getColumnIndexOrThrow("_id"));
            String itemName = c.getString(c.getColumnIndexOrThrow("name"));
            // Each context becomes an unselected chip that carries its database id.
            tagCloud.addChip(itemName, itemId, false);
        }
        c.close();

        final ImageButton templateButton = dialogView.findViewById(R.id.template_picker_button);
        templateButton.setOnClickListener(new TemplatePickerClickListener(this, dialogView, tagCloud));

        // The OK button gets no click listener of its own; the cancel button goes to
        // CancelClickListener with 4.
        builder.setPositiveButton(R.string.cmd_ok, null);
        builder.setNegativeButton(R.string.cmd_cancel, new CancelClickListener(4));
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new BagDialogShowListener(this, nameEdit, notesEdit, datePicker, genderCloud, tagCloud, restoreBox, weeksEdit, rangeButton, templateBox));
        dialog.show();
    }

    /**
     * Opens dialog_name with its template button hidden. With a non-null bag, the name and notes
     * fields start with its values; bagId and bag both go to BagSaveListener for the OK button.
     */
    public final void showEditDialog(final int bagId, final Bag bag) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_name, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        final EditText nameEdit = dialogView.findViewById(R.id.name_edit);
        final EditText notesEdit = dialogView.findViewById(R.id.notes_edit);

        ImageButton templateButton = dialogView.findViewById(R.id.choose_template_button);
        templateButton.setVisibility(View.GONE);
        if (bag != null) {
            nameEdit.setText(bag.name);
            notesEdit.setText(bag.notes);
        }

        // setButton and setButton2 are the older AlertDialog calls for the positive and negative
        // buttons.
        dialog.setButton(getString(R.string.cmd_ok), new BagSaveListener(this, nameEdit, notesEdit, bagId, bag));
        dialog.setButton2(getString(R.string.cmd_cancel), new CancelClickListener(5));
        dialog.show();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK reloads; any other result leaves the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            reloadList(NO_ITEM);
        }
    }
}
