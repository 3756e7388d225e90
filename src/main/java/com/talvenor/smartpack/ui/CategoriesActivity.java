/*
 * Lists every category with the number of items in it, ordered by the category sort column, and
 * offers a dialog to add, rename or delete a category. onCreate runs one query, gives the cursor
 * to the adapter and to the activity's managed cursors, then refreshes. Afterwards refreshList
 * only requeries that same cursor, so onCreate must have run first. A result of OK for request
 * code 1 triggers that requery, and showCategoryDialog attaches its OK, cancel and delete buttons
 * to listener objects that receive the name field and the edited entry.
 */
package com.talvenor.smartpack.ui;

import actions.FabClickListener;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talvenor.smartpack.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import listeners.ItemClickListener;

import app.ui.dialog.ActionDialogListener;
import app.ui.dialog.CancelClickListener;
import app.ui.dialog.DialogActionListener;

import app.model.ContextEntry;

import app.ui.handlers.BaseDrawerActivity;
import app.ui.handlers.ListCursorAdapter;
import app.ui.handlers.ListScrollListener;

public class CategoriesActivity extends BaseDrawerActivity {
    public static final int DEFAULT_ID = 0;
    public ListView listView;
    public FloatingActionButton addButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setupDrawer(R.layout.categories_activity);

        // floating button
        this.addButton = (FloatingActionButton)this.findViewById(R.id.addButton);
        this.addButton.setOnClickListener(new FabClickListener(this, 6));

        ListView list = (ListView)this.findViewById(android.R.id.list);
        this.listView = list;
        list.setEmptyView(this.findViewById(android.R.id.empty));
        list.setOnItemClickListener(new ItemClickListener(this, 1));
        list.setOnScrollListener(new ListScrollListener(this, 1));

        // The LEFT JOIN keeps categories that hold no items, and COUNT(i._id) ignores the null ids
        // that rows like these produce, so an empty category shows up as one row with item_count
        // 0.
        String sql = "SELECT c._id, c.name, COUNT(i._id) AS item_count FROM Category c LEFT JOIN Item i ON i.category_id = c._id GROUP BY c._id, c.name ORDER BY c.sort COLLATE UNICODE";

        Cursor cursor = Program.db.db.rawQuery(sql, null);
        this.listView.setAdapter(new ListCursorAdapter(this, this, cursor, 0));
        // Managing the cursor ties it to the activity lifecycle, so the activity takes care of it
        // as the screen stops and is destroyed.
        this.startManagingCursor(cursor);
        this.refreshList();
    }

    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        if ((reqCode == 1) && (resultCode == RESULT_OK))
            this.refreshList();
    }

    @Override
    public final void onResume() {

        super.onResume();

        this.setCheckedMenuItem(R.id.navCategoriesMenuItem);
    }

    public final void refreshList() {

        CursorAdapter adapter = (CursorAdapter) this.listView.getAdapter();
        // Reruns the query set up in onCreate so that new, renamed or deleted categories and
        // changed counts appear without building a new adapter.
        adapter.getCursor().requery();
    }

    /**
     * Pass null to create a new category; a non-null entry fills the name field and may add a
     * delete button.
     */
    public final void showCategoryDialog(ContextEntry oldEntry) {

        // create form
        LayoutInflater inflater = this.getLayoutInflater();
        View promptsView = inflater.inflate(R.layout.categories_dialog, null);

        // create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(promptsView);
        AlertDialog dialog = builder.create();

        // set dialog button listeners
        final EditText edit1 = (EditText) promptsView.findViewById(R.id.link);
        // The confirm listener gets both the name field and the old entry, so the same button
        // handles both creating and renaming.
        dialog.setButton(this.getString(R.string.ok), new DialogActionListener(this, edit1, oldEntry));
        dialog.setButton2(this.getString(R.string.cancel), new CancelClickListener(2));

        // fill the form
        if (oldEntry != null) {
            edit1.setText(oldEntry.name);
            // The category whose id matches the "taskCatId" preference (0 when unset) gets no
            // delete button, so it can only be renamed.
            if (oldEntry.id != Program.prefs.getInt("taskCatId", 0)) {
                // The third button shows a cross mark before the localized "delete" label.
                dialog.setButton3('\u274C' + " " + this.getString(R.string.delete), new ActionDialogListener(this, oldEntry, 1));
            }
        }

        // show the dialog
        dialog.show();
    }
}
