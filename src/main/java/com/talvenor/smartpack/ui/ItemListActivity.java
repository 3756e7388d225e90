/*
 * Main item screen: it filters items by a category spinner, a context spinner, an optional search
 * text and an archived toggle, and opens a large dialog to create or edit one item.
 * refreshList(true) builds an ItemFilter from those fields and swaps a new cursor into the list
 * adapter, while refreshList(false) only requeries the current cursor. onCreate fills both
 * spinners before it builds the list, restores the search text and archived flag, and then passes
 * the launch intent to onNewIntent. That method preselects the spinners from the intent extras and
 * may open the dialog or ask for AI suggestions. onResume refills both spinners while keeping the
 * chosen ids.
 */
package com.talvenor.smartpack.ui;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.talvenor.smartpack.R;
import com.adroitandroid.chipcloud.Chip;
import com.adroitandroid.chipcloud.ChipCloud;
import com.bumptech.glide.UiHelpers;
import com.google.android.gms.internal.play_billing.Dialogs;
import com.google.android.material.datepicker.DaysSpecSelector;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import chips.ChipSelectionListener;

import app.ui.dialog.DialogDismissListener;
import app.ui.dialog.ActionDialogListener;
import app.ui.dialog.NamedOption;

import app.model.Item;
import app.model.ItemFilter;

import app.task.SearchTask;

import app.ui.handlers.ActionModeCallback;
import app.ui.handlers.BaseDrawerActivity;
import app.ui.handlers.CheckVisibilityListener;
import app.ui.handlers.DialogShowListener;
import app.ui.handlers.ExportTranslateTask;
import app.ui.handlers.ItemListMenuListener;
import app.ui.handlers.ItemTypeSelectedListener;
import app.ui.handlers.ListCursorAdapter;
import app.ui.handlers.ListScrollListener;
import app.ui.handlers.SearchQueryListener2;
import app.ui.handlers.SpinnerSelectionListener;
import app.ui.handlers.TemplateSelectedListener;
import app.ui.handlers.UriClickListener;

import listeners.ItemClickListener;

public class ItemListActivity extends BaseDrawerActivity {
    public static final int DEFAULT_ID = 0;
    public ListView listView;
    public FloatingActionButton addButton;
    public Spinner categorySpinner;
    public Spinner contextSpinner;
    public ActionMode actionMode;
    /**
     * Null means no search is active; the back key clears a non-null query instead of leaving the
     * screen.
     */
    public String searchQuery;
    /**
     * Kept across recreation through the saved state; it feeds the filter's includeDisabled and
     * enables the empty-trash menu entry.
     */
    public boolean showArchived;
    /**
     * Set to true by onNewIntent whenever an intent extra opens the item dialog; nothing in this
     * class sets it back to false.
     */
    public boolean openedFromIntent;

    /**
     * Rebuilds the cloud from scratch with one chip per context, marked selected when the given
     * item already has that context; a null item leaves every chip unselected. The cursor is
     * closed here because the activity does not manage it. A final "+" chip is always appended
     * after the contexts.
     */
    public static void populateChipCloud(ChipCloud cloud, Item item) {

        cloud.removeAllViews();
        Cursor cursor = Program.db.getContextsWithCounts();
        while (cursor.moveToNext()) {

            // read context info from cursor
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));

            // add the chip
            boolean selected = false;
            if (item != null)
                selected = Program.db.hasItemContext(item.id, id);
            cloud.addChip(name, id, selected);
        }
        cursor.close();

        // add the + entry
        cloud.addChip("+");
    }

    // show the dialog for a given item, or new if null
    public final void showItemDialog(Item item) {

        // load layout for dialog
        LayoutInflater inflater = this.getLayoutInflater();
        // Builds the whole item form at once; the listeners wired below switch field visibility
        // and save the values, and they keep references to the views.
        View promptsView = inflater.inflate(R.layout.smartpack_dialog, null);

        // create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(promptsView);

        final EditText edit1 = (EditText) promptsView.findViewById(R.id.nameEditText);
        edit1.requestFocus();
        int taskCatId = Program.prefs.getInt("taskCatId", 0);
        ChipCloud tags = (ChipCloud) promptsView.findViewById(R.id.tagsChipCloud);
        final EditText edit2 = (EditText) promptsView.findViewById(R.id.quantityEditText);
        final CheckBox archiveCheckBox = (CheckBox) promptsView.findViewById(R.id.archiveCheckBox);
        final EditText edit3 = (EditText) promptsView.findViewById(R.id.distanceEditText);
        final Spinner unitSpinner = (Spinner) promptsView.findViewById(R.id.unitSpinner);
        final CheckBox check2 = (CheckBox) promptsView.findViewById(R.id.suggestCheckBox);
        final ScrollView scroll1 = (ScrollView) promptsView.findViewById(R.id.scrollView);
        final Spinner modeSpinner = (Spinner) promptsView.findViewById(R.id.contextSpinner);
        final Spinner templateSpinner = (Spinner) promptsView.findViewById(R.id.templateSpinner);
        final EditText edit4 = (EditText) promptsView.findViewById(R.id.editText1);
        final ChipCloud typeCloud = (ChipCloud) promptsView.findViewById(R.id.typeChipCloud);
        final TextView memberTextView = (TextView)promptsView.findViewById(R.id.memberTextView);
        final Spinner memberSpinner = (Spinner)promptsView.findViewById(R.id.memberSpinner);
        final TextView edit5 = (TextView) promptsView.findViewById(R.id.editText2);
        final EditText edit6 = (EditText) promptsView.findViewById(R.id.editText3);
        final CheckBox check1 = (CheckBox)promptsView.findViewById(R.id.activeCheckBox);

        // setup chip styling for dark mode
        int currentMode = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentMode == Configuration.UI_MODE_NIGHT_YES) {
            typeCloud.setSelectedFontColor(Color.RED);
            tags.setSelectedFontColor(Color.RED);
        }

        // types
        typeCloud.addChip("\uD83D\uDC68" + "\uD83C\uDFFB " + this.getString(R.string.you));
        typeCloud.addChip("\uFE0F\uD83D\uDC69" + " " + this.getString(R.string.they));

        // setup spinner listeners
        Spinner spinner1 = (Spinner) promptsView.findViewById(R.id.categorySpinner);
        // The category listener receives the task category id and the fields that depend on the
        // chosen category, so picking a category can change which of them apply.
        spinner1.setOnItemSelectedListener(new ItemTypeSelectedListener(this, taskCatId, typeCloud, archiveCheckBox, edit3, unitSpinner, memberTextView, edit5, memberSpinner, edit2));
        modeSpinner.setOnItemSelectedListener(new TemplateSelectedListener(this, scroll1, templateSpinner, item, archiveCheckBox));

        // active visibility toggle
        final View dialogView = promptsView;
        final EditText quantityEditText = edit2;
        final CheckBox suggestCheckBox = check2;
        // Checking or unchecking the archive box goes to a listener that holds the dialog view,
        // the quantity field and the suggest box.
        archiveCheckBox.setOnCheckedChangeListener(new CheckVisibilityListener(dialogView, quantityEditText, suggestCheckBox));

        // setup the unit spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.units, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        unitSpinner.setAdapter(adapter);

        String unitKey = Program.prefs.getString("weightUnit", "kg");
        // "lb" preselects unit position 3 (lb); any other value keeps position 0. For an existing
        // item with a weight, item.weightUnit overrides this below.
        if (unitKey.equals("lb")) {
            unitSpinner.setSelection(3);
        }

        // setup the tags
        populateChipCloud(tags, item);
        tags.setChipListener(new ChipSelectionListener(this, tags, item, 25, false));

        // the category to preselect
        int selectedGroupId = -1;
        if (item != null) {
            // fill the existing fields
            edit1.setText(item.name);
            selectedGroupId = item.categoryId;
            // Checked only when the item has a nonzero day count and is not in the task category;
            // for example, with days 3, category 5 and taskCatId 2 it is checked, but in category
            // 2 it is not.
            archiveCheckBox.setChecked((item.days != 0) && (selectedGroupId != taskCatId));
            edit2.setText(Integer.toString(item.days));
            final int delay = 500;
            Handler handler = new Handler();
            Runnable r = new DaysSpecSelector(memberSpinner, item, 3);
            // The member spinner selection runs through a Handler on this thread 500 ms later,
            // instead of during dialog setup.
            handler.postDelayed(r, delay);
            check2.setChecked(item.washable);
            // Weight fields stay empty for zero weights. The US format symbols always give a dot
            // separator and at most three decimals, so 2.5f shows as "2.5" and 1.0f as "1".
            if (item.weight > 0.0f) {
                DecimalFormat format = new DecimalFormat("0.###");
                format.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
                edit3.setText(format.format(item.weight));
                unitSpinner.setSelection(item.weightUnit);
            }

            modeSpinner.setSelection(item.contextType);
            edit4.setText(item.notes);
            edit6.setText(Integer.toString(item.minDays));
            check1.setChecked(item.enabled);
            // Any gender other than 1 or 2 leaves both type chips unselected.
            if (item.gender == 1) {
                typeCloud.selectChip(0);
            }
            else if (item.gender == 2) {
                typeCloud.selectChip(1);
            }
        }
        else {
            // set category from filter if any
            if (this.categorySpinner.getSelectedItemPosition() > 0) {
                NamedOption category = (NamedOption) this.categorySpinner.getSelectedItem();
                selectedGroupId = category.value;
            }
            // select the context
            if (this.contextSpinner.getSelectedItemPosition() > 0) {
                modeSpinner.setSelection(1);
                NamedOption context = (NamedOption) this.contextSpinner.getSelectedItem();
                int index = 0;
                while (index < tags.getChildCount()) {
                    Chip child = (Chip) tags.getChildAt(index);
                    int id = Integer.valueOf((Integer) child.getTag());
                    if (id == context.value) {
                        child.select();
                        break;
                    }
                    index++;
                }
            }
            else {
                modeSpinner.setSelection(0);
            }
        }

        // Filled only after selectedGroupId is settled, so the existing item's category or the
        // filter's category is preselected.
        UiHelpers.fillCategorySpinner(this, spinner1, this.getString(R.string.none), selectedGroupId);

        // set dialog button listeners
        builder.setPositiveButton(R.string.ok, null);
        builder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
        if (item != null) {
            // Only existing items get the delete button; it passes the item to the shared action
            // listener with mode 3.
            builder.setNeutralButton(String.valueOf('\u274C') + " " + this.getString(R.string.delete), new ActionDialogListener(this, item, 3));
        }

        final AlertDialog dialog1 = builder.create();
        dialog1.setOnShowListener(new DialogShowListener(this, dialog1, edit1, spinner1, modeSpinner, tags, templateSpinner, item, typeCloud, edit2, memberSpinner, check2, edit3, unitSpinner, edit4, edit6, check1));
        dialog1.show();

    } // showItemDialog

    /**
     * Asks for AI suggestions for the selected context, no more often than once every 30,000 ms.
     * For example, if "lastAICall" was stored 10 s ago, the difference of 10,000 ms is below the
     * limit and only a snackbar appears. This method reads that timestamp but does not update it.
     */
    public final void requestAiSuggestion() {

        // check the timeout
        long lastAiCall = Program.prefs.getLong("lastAICall", 0L);
        if (System.currentTimeMillis() - lastAiCall < 30000L) {
            Snackbar.make(this.contextSpinner, this.getString(R.string.ai_too_soon), Snackbar.LENGTH_LONG).show();
        }
        else if (this.contextSpinner.getSelectedItemPosition() == 0) {
            Snackbar.make(this.contextSpinner, this.getString(R.string.select_context_first), Snackbar.LENGTH_LONG).show();
        }
        else {
            // request AI suggestions
            NamedOption context = (NamedOption) this.contextSpinner.getSelectedItem();
            // Only the context's display name goes to the background task as its single parameter.
            String[] param = {context.name};
            SearchTask task = new SearchTask(this);
            task.execute(param);
        }
    }

    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Request code 7 matches the document picker launched from the import menu entry.
            if (reqCode == 7) {

                // import from the picked file
                Uri uri = data.getData();

                // Both listeners carry the same picked URI and differ only in mode, 0 or 1, one
                // for each of the first two dialog buttons; the third button has no listener.
                UriClickListener listener1 = new UriClickListener(this, uri, 0);
                UriClickListener listener2 = new UriClickListener(this, uri, 1);
                Dialogs.showThreeButtons(this, this.getString(R.string.character_encoding),
                        this.getString(R.string.unicode), this.getString(R.string.yes),
                        this.getString(R.string.chinese), this.getString(R.string.cancel),
                        listener1, listener2, null);
            }
        }

    } // onActivityResult

    @Override
    public final void onCreate(Bundle state) {

        super.onCreate(state);

        this.setupDrawer(R.layout.itemlist_activity);

        // setup category spinner
        this.categorySpinner = (Spinner)this.findViewById(R.id.categorySpinner);
        UiHelpers.fillCategorySpinner(this, this.categorySpinner, this.getString(R.string.all), 0);
        this.categorySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));

        // setup context spinner
        this.contextSpinner = (Spinner)this.findViewById(R.id.contextSpinner);
        UiHelpers.fillContextSpinner(this, this.contextSpinner, this.getString(R.string.anywhere), 0);
        this.contextSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));

        // add button
        this.addButton = (FloatingActionButton)this.findViewById(R.id.addButton);
        this.addButton.setOnClickListener(new ItemListMenuListener(this, 1));

        // Restored before the first refreshList, so a recreated screen queries with the same
        // search and archived setting.
        if (state != null) {
            this.searchQuery = state.getString("search");
            this.showArchived = state.getBoolean("showArchived");
        }

        this.listView = (ListView)this.findViewById(R.id.itemList);
        this.listView.setEmptyView(this.findViewById(android.R.id.empty));
        this.listView.setOnScrollListener(new ListScrollListener(this, 3));
        // Modal multi-choice lets a long press begin a selection, which the callback handles as an
        // action mode.
        this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        this.listView.setMultiChoiceModeListener(new ActionModeCallback(this, 0));
        this.listView.setOnItemClickListener(new ItemClickListener(this, 3));
        this.refreshList(true);

        // The launch intent goes through onNewIntent so its extras are handled the same way as
        // later intents. The spinners and list must exist first. A recreated screen does not
        // request the suggestions again.
        if (state != null)
            this.getIntent().removeExtra("suggest");
        this.onNewIntent(this.getIntent());
    }

    /**
     * The menu is rebuilt from current state each time, so the checkbox and the empty-trash entry
     * follow showArchived after invalidateOptionsMenu.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.item_list, menu);

        MenuItem item = menu.findItem(R.id.menu_toggle_archived);
        item.setChecked(this.showArchived);

        item = menu.findItem(R.id.menu_empty_trash);
        item.setEnabled(this.showArchived);

        item = menu.findItem(R.id.menu_search);
        SearchView view = (SearchView)item.getActionView();
        // Only wired when the search entry actually provides an action view; the query listener
        // receives text changes.
        if (view != null) {
            SearchManager sm = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
            ComponentName cn = this.getComponentName();
            SearchableInfo sa = sm.getSearchableInfo(cn);
            view.setSearchableInfo(sa);
            view.setOnQueryTextListener(new SearchQueryListener2(this));
        }

        return true;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first press counts, not auto-repeats. With a search active, back clears it and
        // reloads the full list instead of leaving the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            if (this.searchQuery != null) {

                // null the query first
                this.searchQuery = null;
                this.refreshList(true);

                // consume the keypress
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Storing the intent makes later getIntent calls, such as the one onCreate makes before
        // calling here, see the newest intent.
        this.setIntent(intent);

        // process extras if any
        int categoryId = intent.getIntExtra("categoryId", 0);
        UiHelpers.selectById(this.categorySpinner, categoryId);

        int contextId = intent.getIntExtra("contextId", 0);
        UiHelpers.selectById(this.contextSpinner, contextId);

        int action = intent.getIntExtra("action", 0);
        // The action and itemId checks do not exclude each other, so one intent carrying both runs
        // both branches and opens the dialog twice.
        if (action == 1) {
            // add a new item
            this.openedFromIntent = true;
            this.showItemDialog(null);
        }

        int itemId = intent.getIntExtra("itemId", 0);
        if (itemId != 0) {
            // edit an existing item
            this.openedFromIntent = true;
            Item item = Program.db.getItem(itemId);
            this.showItemDialog(item);
        }

        boolean suggest = intent.getBooleanExtra("suggest", false);
        // The suggestion request still goes through the 30-second limit and the context check in
        // requestAiSuggestion.
        if (suggest) {
            this.requestAiSuggestion();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem aiItem) {

        // Every menu id reaches the final return true, including ids not listed in this switch.
        switch (aiItem.getItemId()) {

            // filter
            case R.id.menu_toggle_archived:
                // The check mark is flipped first and then read back into showArchived; the list
                // reloads with the new filter and the menu is rebuilt so empty-trash follows the
                // new state.
                aiItem.setChecked(!aiItem.isChecked());
                this.showArchived = aiItem.isChecked();
                this.refreshList(true);
                this.invalidateOptionsMenu();
                break;

            // export/import
            case R.id.menu_export_item:

                // Export, import and AI search all run only when Program.licensed is set;
                // otherwise UiHelpers.E is called instead.
                if (Program.licensed) {
                    ExportTranslateTask exportTask = new ExportTranslateTask(this, 0);
                    exportTask.execute(new Void[0]);
                }
                else {
                    UiHelpers.E(this);
                }
                break;
            case R.id.menu_import_item:

                if (Program.licensed) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("text/*");
                    // The result comes back to onActivityResult as request code 7 with the picked
                    // document's URI.
                    startActivityForResult(intent, 7);
                }
                else {
                    UiHelpers.E(this);
                }
                break;
            case R.id.menu_empty_trash:

                // Emptying the trash first shows a confirmation; the menu listener in mode 0
                // handles the choice.
                ItemListMenuListener listener = new ItemListMenuListener(this, 0);
                Dialogs.showConfirm(this, R.string.empty_the_trash,
                        R.string.all_archived_items, R.string.yes,
                        R.string.cancel, listener);
                break;
            case R.id.menu_ai_search:

                // check pro
                if (Program.licensed) {
                    this.requestAiSuggestion();
                }
                else {
                    UiHelpers.E(this);
                }
                break;
        }

        return true;

    } // onOptionsItemSelected

    @Override
    public final void onResume() {

        super.onResume();

        this.setCheckedMenuItem(R.id.navItemsMenuItem);

        // refresh the category spinner
        int selectedPosition = 0;
        if (this.categorySpinner.getSelectedItemPosition() > 0) {
            NamedOption category = (NamedOption) this.categorySpinner.getSelectedItem();
            selectedPosition = category.value;
        }
        // Refilling picks up categories changed on other screens while keeping the current choice
        // selected by value.
        UiHelpers.fillCategorySpinner(this, this.categorySpinner, this.getString(R.string.all), selectedPosition);

        // refresh the context spinner
        int selectedContext = 0;
        if (this.contextSpinner.getSelectedItemPosition() > 0) {
            NamedOption context = (NamedOption) this.contextSpinner.getSelectedItem();
            selectedContext = context.value;
        }
        UiHelpers.fillContextSpinner(this, this.contextSpinner, this.getString(R.string.anywhere), selectedContext);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate when the activity is recreated.
        outState.putString("search", this.searchQuery);
        outState.putBoolean("showArchived", showArchived);
    }

    // refresh the items list by querying the item table using the selected category
    @SuppressWarnings("deprecation")
    public final void refreshList(boolean forceReload) {

        CursorAdapter adapter = (CursorAdapter) this.listView.getAdapter();

        if (forceReload) {
            if (this.listView.getAdapter() != null) {

                Cursor cursor = ((CursorAdapter) this.listView.getAdapter()).getCursor();
                this.stopManagingCursor(cursor);
                cursor.close();
            }

            // get the selected category
            int categoryId = ((NamedOption) this.categorySpinner.getSelectedItem()).value;

            // get the selected context
            int contextId = ((NamedOption) this.contextSpinner.getSelectedItem()).value;

            // filter category and/or context
            ArrayList<Integer> list = null;
            if (this.contextSpinner.getSelectedItemPosition() > 0) {
                list = new ArrayList<>();
                list.add(contextId);
            }
            ItemFilter filter = new ItemFilter();
            filter.categoryId = categoryId;
            filter.contextIds = list;
            filter.withBagCount = true;
            filter.search = this.searchQuery;
            filter.includeDisabled = this.showArchived;
            Cursor cursor = Program.db.queryItems(filter);
            this.startManagingCursor(cursor);

            // The first forced load installs the adapter in mode 2; after that, the new cursor is
            // swapped into the same adapter.
            if (this.listView.getAdapter() == null) {
                this.listView.setAdapter(new ListCursorAdapter(this, this, cursor, 2));
            }
            else {
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
            }
        }
        else {

            Cursor cursor = adapter.getCursor();
            cursor.requery();
        }
    }
}
