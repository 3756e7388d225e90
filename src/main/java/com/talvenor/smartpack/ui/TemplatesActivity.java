/*
 * Lists templates from the Template table, ordered by their sort column with UNICODE collation,
 * through a NameCursorAdapter on a cursor managed by the activity. requeryList refreshes that same
 * cursor in place, both right after creation and after an OK result for request 1.
 * showTemplateDialog builds the create or edit dialog, whose chips mark the contexts already
 * linked to the given template, and adds a delete button only when editing.
 */
package com.talvenor.smartpack.ui;

import listeners.ActionListener;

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
import com.adroitandroid.chipcloud.ChipCloud;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import actions.RowClickListener;

import app.model.ContextEntry;

import app.ui.handlers.BaseDrawerActivity;
import app.ui.handlers.ListScrollListener;
import app.ui.handlers.TemplateDialogShowListener;
import app.ui.handlers.NameCursorAdapter;

import app.ui.dialog.CancelClickListener;
import app.ui.dialog.ActionDialogListener;

public class TemplatesActivity extends BaseDrawerActivity {
    /**
     * Id meaning no template, as passed by ListsActivity when it opens a blank name dialog.
     */
    public static final int NO_TEMPLATE = 0;

    public ListView listView;
    public FloatingActionButton addButton;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        setupDrawer(R.layout.activity_templates);

        addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(new ActionListener(this, 12));

        listView = findViewById(android.R.id.list);
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setOnItemClickListener(new RowClickListener(this, 6));
        listView.setOnScrollListener(new ListScrollListener(this, 5));

        // startManagingCursor leaves the cursor's deactivation, requery and closing to the
        // activity lifecycle.
        Cursor c = Program.db.db.rawQuery("SELECT t._id, t.name FROM Template t ORDER BY t.sort COLLATE UNICODE", null);
        listView.setAdapter(new NameCursorAdapter(this, c));
        startManagingCursor(c);

        // Requeries the cursor that was just set on the adapter.
        requeryList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        setCheckedMenuItem(R.id.nav_templates);
    }

    /**
     * Works on whatever cursor the adapter holds, so the adapter set in onCreate must exist first.
     */
    public final void requeryList() {
        Cursor c = ((CursorAdapter) listView.getAdapter()).getCursor();
        c.requery();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {
            requeryList();
        }
    }

    /**
     * Opens dialog_template to create a template when tag is null, or to edit tag otherwise. Each
     * context from getContextsWithCounts becomes a chip, checked only when hasTemplateContext
     * reports it linked to tag.id; when editing, that is one extra query per context.
     */
    public final void showTemplateDialog(ContextEntry tag) {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_template, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final EditText nameEdit = dialogView.findViewById(R.id.name_edit);
        nameEdit.requestFocus();

        ChipCloud tagCloud = dialogView.findViewById(R.id.tagCloud);

        Cursor c = Program.db.getContextsWithCounts();
        while (c.moveToNext()) {
            int itemId = c.getInt(c.getColumnIndexOrThrow("_id"));
            String itemName = c.getString(c.getColumnIndexOrThrow("name"));
            boolean checked = tag != null && Program.db.hasTemplateContext(tag.id, itemId);
            tagCloud.addChip(itemName, itemId, checked);
        }
        c.close();

        // OK has no click listener here; the name field, tag and chip cloud go to
        // TemplateDialogShowListener, which runs when the dialog is shown.
        builder.setPositiveButton(R.string.cmd_ok, null);
        builder.setNegativeButton(R.string.cmd_cancel, new CancelClickListener(7));
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new TemplateDialogShowListener(this, nameEdit, tag, tagCloud));

        // Only when editing is the name prefilled and a third, neutral button added, which goes to
        // ActionDialogListener with 4.
        if (tag != null) {
            nameEdit.setText(tag.name);
            String deleteText = "❌ " + getString(R.string.cmd_delete);
            dialog.setButton3(deleteText, new ActionDialogListener(this, tag, 4));
        }

        dialog.show();
    }
}
