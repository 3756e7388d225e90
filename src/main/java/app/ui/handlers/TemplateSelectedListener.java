/*
 * Switches the item dialog's blocks as the option spinner changes: positions 1 to 3 show
 * scrollView, position 4 shows the link spinner, and any other position hides both. The checkbox
 * is re-anchored below the spinner or the item text. The link spinner is filled from the database
 * only the first time position 4 is chosen while it is empty.
 */
package app.ui.handlers;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.Spinner;

import app.model.Item;
import app.model.ItemFilter;
import app.ui.dialog.NamedOption;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.Program;
import com.bumptech.glide.UiHelpers;

import java.util.ArrayList;

/**
 * Pārslēdz dialoga bloku redzamību pēc izvēlētās pozīcijas; pozīcijai 4 aizpilda saistāmo preču sarakstu.
 */
public final class TemplateSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ItemListActivity activity;
    public final ScrollView scrollView;
    public final Spinner spinner;
    public final Item item;
    public final CheckBox checkBox;

    public TemplateSelectedListener(ItemListActivity activity, ScrollView scrollView, Spinner spinner, Item item, CheckBox checkBox) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.spinner = spinner;
        this.item = item;
        this.checkBox = checkBox;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        this.scrollView.setVisibility(position == 1 || position == 2 || position == 3 ? View.VISIBLE : View.GONE);
        this.spinner.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
        // A parentId of 0 or below counts as no link and becomes -1. A new item uses id 0.
        int selectedId = (this.item == null || this.item.parentId <= 0) ? -1 : this.item.parentId;
        int currentId = this.item != null ? this.item.id : 0;
        // Filled only while empty, so later selections of position 4 keep the list and its current
        // choice, and items added since then do not appear.
        if (position == 4 && this.spinner.getCount() == 0) {
            String str = this.activity.getString(R.string.hint_template_none);
            ArrayList<NamedOption> popupNames = new ArrayList<>();
            Cursor query = Program.db.queryItems(new ItemFilter());
            while (query.moveToNext()) {
                int rowId = query.getInt(query.getColumnIndexOrThrow("_id"));
                // The item being edited is left out so it cannot link to itself, e.g. editing id 7
                // lists every row except 7.
                if (rowId != currentId) {
                    popupNames.add(new NamedOption("🔗 " + query.getString(query.getColumnIndexOrThrow("name")), rowId));
                }
            }
            query.close();
            // hint_template_none is passed as the extra label and 0 as the selection.
            UiHelpers.fillSpinner(this.activity, this.spinner, popupNames, new String[]{str}, 0);
            // Only an existing link (parentId above 0) is preselected, e.g. parentId 3 selects the
            // entry with id 3.
            if (selectedId > 0) {
                UiHelpers.selectById(this.spinner, selectedId);
            }
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.checkBox.getLayoutParams();
        // The checkbox sits under dialog_section_spinner when that spinner is shown, and under
        // dialog_item_text otherwise.
        layoutParams.topToBottom = position == 4 ? R.id.dialog_section_spinner : R.id.dialog_item_text;
        this.checkBox.setLayoutParams(layoutParams);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
