/*
 * Shows every item whose buy flag is set, sorted by name, with an add button and a scroll
 * listener, and flags an item for buying when a launched screen returns it. onCreate builds the
 * list with refreshList(true), which runs a fresh query and hands the new cursor to the adapter.
 * onActivityResult later calls refreshList(false), which only requeries that cursor, so the
 * adapter must already exist by then.
 */
package com.talvenor.smartpack.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.talvenor.smartpack.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.model.Item;

import app.ui.handlers.BaseDrawerActivity;
import app.ui.handlers.BuyListAdapter;
import app.ui.handlers.BuyListClickListener;
import app.ui.handlers.ListScrollListener;

public class BuyListActivity extends BaseDrawerActivity {
    public static final int DEFAULT_ID = 0;
    public FloatingActionButton addButton;
    public ListView listView;
    public boolean soundsEnabled;

    @Override
    public final void onCreate(Bundle state) {

        super.onCreate(state);

        setupDrawer(R.layout.buylist_activity);
        this.addButton = (FloatingActionButton)this.findViewById(R.id.addButton);
        this.addButton.setOnClickListener(new BuyListClickListener(this, 0));

        this.listView = (ListView)this.findViewById(android.R.id.list);
        this.listView.setEmptyView(this.findViewById(android.R.id.empty));
        this.listView.setOnScrollListener(new ListScrollListener(this, 0));

        this.refreshList(true);

        // Read after the list is built; when the "enableSounds" preference has never been stored,
        // sounds count as enabled.
        this.soundsEnabled = Program.prefs.getBoolean("enableSounds", true);
    }

    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled here; any other result leaves the list
        // untouched.
        if ((reqCode == 1) && (resultCode == RESULT_OK)) {

            // mark the item in the buylist
            int itemId = data.getIntExtra("itemId", 0);
            Item item = Program.db.getItem(itemId);
            // The flag is saved to the database before the requery, so the requeried cursor
            // already includes the newly flagged row.
            item.buy = true;
            Program.db.updateItem(item);
            this.refreshList(false);
        }
    }

    @Override
    public final void onResume() {

        super.onResume();

        this.setCheckedMenuItem(R.id.navBuyListMenuItem);
    }

    @SuppressWarnings("deprecation")
    public final void refreshList(boolean forceReload) {

        // A forced reload replaces the cursor with a freshly built query; a plain refresh reruns
        // the existing cursor's query in place.
        CursorAdapter adapter = (CursorAdapter) this.listView.getAdapter();

        if (forceReload) {
            if (this.listView.getAdapter() != null) {

                Cursor cursor = ((CursorAdapter) this.listView.getAdapter()).getCursor();
                // The old cursor is released from activity management before it is closed, so the
                // activity does not later requery or close a cursor that is already shut.
                this.stopManagingCursor(cursor);
                cursor.close();
            }

            // create the cursor
            Cursor cursor = Program.db.db.rawQuery("SELECT t._id, t.name FROM Item t WHERE t.buy = 1 ORDER BY t.name COLLATE UNICODE", null);
            this.startManagingCursor(cursor);

            // The first forced call installs the adapter; later forced calls swap the new cursor
            // into the same adapter and notify it, so the list keeps its adapter.
            if (adapter == null) {
                this.listView.setAdapter(new BuyListAdapter(this, this, cursor));
            }
            else {
                adapter.changeCursor(cursor);
                adapter.notifyDataSetChanged();
            }
        }
        else {
            // This path needs an adapter and cursor from an earlier forced reload; requery reruns
            // the same SELECT and picks up changed buy flags.
            adapter.getCursor().requery();
        }
    }
}
