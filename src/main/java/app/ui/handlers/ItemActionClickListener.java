package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talvenor.smartpack.ui.ItemListActivity;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;
import com.google.android.material.datepicker.MaterialDatePicker;

import app.model.BagEntry;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Row button handler. Each button's tag must hold the item id as an Integer, or unboxing throws.
 */
public final class ItemActionClickListener implements View.OnClickListener {
    public final SectionedCursorAdapter adapter;
    public final int action;

    public ItemActionClickListener(SectionedCursorAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        SectionedCursorAdapter adapter = this.adapter;
        // Action 0 changes the entry's date, 1 opens ItemListActivity for the item, and any other
        // action deletes it.
        switch (action) {
            case 0:
                int itemId = (Integer) view.getTag();
                MainActivity activity = adapter.mainActivity;

                BagEntry bagItem = Program.db.getBagItem(activity.listId, itemId);
                // If no entry matches, nothing opens.
                if (bagItem != null) {
                    // This format also writes the picked date back, so stored dates stay
                    // eight-digit yyyyMMdd ints.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                    Date date;
                    try {
                        date = sdf.parse(Integer.toString(bagItem.qty));
                    } catch (Exception e) {
                        // If parsing throws, the picker starts from the current time.
                        date = new Date();
                    }
                    MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker().setSelection(date.getTime()).build();
                    DatePickerSelectionListener listener = new DatePickerSelectionListener(activity, bagItem, sdf);
                    picker.addOnPositiveButtonClickListener(listener);
                    picker.show(activity.getSupportFragmentManager(), "SmartPack");
                    return;
                }
                return;

            case 1:
                int itemId2 = (Integer) view.getTag();
                Activity activity2 = adapter.mainActivity;
                Intent intent = new Intent(activity2, ItemListActivity.class);
                intent.putExtra("action", 2);
                intent.putExtra("itemId", itemId2);
                // Request code 2 with extra action 2 sets this result apart from the code 1 used
                // in MainActivityClickListener.
                activity2.startActivityForResult(intent, 2);
                return;

            default:
                int itemId3 = (Integer) view.getTag();
                MainActivity activity3 = adapter.mainActivity;
                int bagId = activity3.listId;
                Program.db.deleteBagItem(bagId, itemId3);
                activity3.refreshList(false);
                MainActivity activity4 = adapter.mainActivity;
                activity4.refreshList(false);
                // The snackbar appears only after the delete and the refresh.
                Snackbar.make(activity4.listView, 2131886246, Snackbar.LENGTH_SHORT).show();
                return;
        }
    }
}
