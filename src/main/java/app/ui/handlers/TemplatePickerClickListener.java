/*
 * Reads every row of the Template table on each click. If any exist, it shows them in a
 * single-choice dialog handled by ClickHandler; if none do, it shows a hint snackbar.
 */
package app.ui.handlers;

import android.database.Cursor;
import android.view.View;

import app.ui.dialog.CheckableItem;
import com.google.android.material.snackbar.Snackbar;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ListsActivity;
import com.talvenor.smartpack.ui.Program;
import com.adroitandroid.chipcloud.ChipCloud;
import com.google.android.gms.internal.play_billing.Dialogs;

import java.util.ArrayList;

/**
 * Nolasa saglabātās veidnes un piedāvā tās izvēlēties; ja veidņu nav, parāda paziņojumu.
 */
public final class TemplatePickerClickListener implements View.OnClickListener {
    public final ListsActivity activity;
    public final View anchor;
    public final ChipCloud chipCloud;

    public TemplatePickerClickListener(ListsActivity listsActivity, View anchor, ChipCloud chipCloud) {
        this.activity = listsActivity;
        this.anchor = anchor;
        this.chipCloud = chipCloud;
    }

    @Override
    public final void onClick(View view) {
        ArrayList<CheckableItem> templates = new ArrayList<>();
        // COLLATE UNICODE is Android's locale-aware collation, applied here to the sort column.
        Cursor query = Program.db.db.rawQuery("SELECT t._id, t.name FROM Template t ORDER BY t.sort COLLATE UNICODE", null);
        while (query.moveToNext()) {
            templates.add(new CheckableItem(query.getInt(query.getColumnIndexOrThrow("_id")), query.getString(query.getColumnIndexOrThrow("name"))));
        }
        query.close();
        if (templates.isEmpty()) {
            // The snackbar is anchored on btn_restock_template found inside anchor, so anchor must
            // contain that view.
            Snackbar.make(this.anchor.findViewById(R.id.btn_restock_template), R.string.hint_default_templates_found, Snackbar.LENGTH_LONG).show();
        } else {
            // ClickHandler gets this listener, the same template list shown in the dialog and the
            // variant 5.
            Dialogs.showSingleChoice(this.activity, this.activity.getString(R.string.lbl_apply_templates), templates, new ClickHandler(this, templates, 5));
        }
    }
}
