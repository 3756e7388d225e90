/*
 * Lists contexts with their counts and offers a dialog to create, rename or delete a context.
 * onCreate takes the cursor from the database helper's getContextsWithCounts, hands it to the
 * adapter and to the activity's managed cursors, then refreshes. After that, refreshList and
 * onActivityResult only requery that cursor. The dialog shows a template checkbox only when a
 * context is being created.
 */
package com.talvenor.smartpack.ui;

import actions.FabClickListener;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talvenor.smartpack.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import listeners.ItemClickListener;

import app.ui.dialog.ActionDialogListener;
import app.ui.dialog.CancelClickListener;

import app.model.ContextEntry;

import app.ui.handlers.BaseDrawerActivity;
import app.ui.handlers.ContextCheckedListener;
import app.ui.handlers.DialogConfirmListener;
import app.ui.handlers.ListCursorAdapter;
import app.ui.handlers.ListScrollListener;

public class ContextsActivity extends BaseDrawerActivity {
    public static final int DEFAULT_ID = 0;
    public ListView listView;
    public FloatingActionButton addButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setupDrawer(R.layout.contexts_activity);

        // floating button
        this.addButton = (FloatingActionButton)this.findViewById(R.id.addButton);
        // The add button and the list listeners take a mode number as their second argument: 7 for
        // the button, 2 for the click and scroll listeners.
        this.addButton.setOnClickListener(new FabClickListener(this, 7));

        ListView list = (ListView)this.findViewById(android.R.id.list);
        this.listView = list;
        list.setEmptyView(this.findViewById(android.R.id.empty));
        list.setOnItemClickListener(new ItemClickListener(this, 2));
        list.setOnScrollListener(new ListScrollListener(this, 2));

        Cursor cursor = Program.db.getContextsWithCounts();
        // Adapter mode 1 is used here, while the categories screen uses mode 0 with the same
        // adapter class.
        list.setAdapter(new ListCursorAdapter(this, this, cursor, 1));
        // Managing the cursor hands its lifecycle to the activity; refreshList relies on this same
        // cursor staying open.
        this.startManagingCursor(cursor);
        this.refreshList();
    }

    @Override
    public final void onResume() {

        super.onResume();

        this.setCheckedMenuItem(R.id.navContextsMenuItem);
    }

    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        if ((reqCode == 1) && (resultCode == RESULT_OK))
            this.refreshList();
    }

    public final void refreshList() {

        CursorAdapter adapter = (CursorAdapter) this.listView.getAdapter();
        // Reruns the context query on the existing cursor, so new or renamed contexts and changed
        // counts appear.
        adapter.getCursor().requery();
    }

    /**
     * Pass null to create a new context; a non-null entry prefills the name and adds a delete
     * button.
     */
    public final void showContextDialog(ContextEntry oldEntry) {

        // create form
        LayoutInflater inflater = this.getLayoutInflater();
        View promptsView = inflater.inflate(R.layout.contexts_dialog, null);

        // create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(promptsView);
        AlertDialog dialog = builder.create();

        final EditText edit1 = (EditText) promptsView.findViewById(R.id.link);
        CheckBox check1 = (CheckBox) promptsView.findViewById(R.id.templateCheckBox);
        // The checked-change listener gets the checkbox itself as well as the activity.
        check1.setOnCheckedChangeListener(new ContextCheckedListener(this, check1));
        // The template option is hidden when editing an existing context, but the checkbox is
        // still given to the confirm listener below.
        if (oldEntry != null)
            check1.setVisibility(View.GONE);

        // set dialog button listeners
        dialog.setButton(getString(R.string.ok), new DialogConfirmListener(this, edit1, oldEntry, check1, 0));
        dialog.setButton2(getString(R.string.cancel), new CancelClickListener(3));

        // fill the form
        if (oldEntry != null) {
            edit1.setText(oldEntry.name);
            // Unlike categories, every existing context gets a delete button; no id is excluded.
            dialog.setButton3(String.valueOf('\u274C') + " " + this.getString(R.string.delete), new ActionDialogListener(this, oldEntry, 2));
        }

        // show the dialog
        dialog.show();
    }
}
