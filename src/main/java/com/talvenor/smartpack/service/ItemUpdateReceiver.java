/*
 * Applies the checked or unchecked state from an update-item broadcast to one entry of the bag
 * stored under the lastBag preference, then asks the widget provider to redraw. The bag is
 * whichever one that key names when the broadcast arrives.
 */
package com.talvenor.smartpack.service;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talvenor.smartpack.ui.Program;
import com.talvenor.smartpack.ui.widget.WidgetProvider;

import app.model.BagEntry;

public class ItemUpdateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.talvenor.smartpack.action.UPDATE_ITEM".equals(intent.getAction())) {
            boolean isChecked = intent.getBooleanExtra("checked", true);
            int itemId = intent.getIntExtra("itemId", 0);
            // An item id of 0, which is also the value when the extra is missing, stops all work,
            // including the widget refresh.
            if (itemId != 0) {
                int bagId = Program.prefs.getInt("lastBag", 0);
                BagEntry itemToUpdate = Program.db.getBagItem(bagId, itemId);
                if(itemToUpdate != null) {
                    // The entry is saved only when its state differs; a missing entry is skipped,
                    // yet the widget is refreshed either way once the id check passes.
                    if(itemToUpdate.checked != isChecked) {
                        itemToUpdate.checked = isChecked;
                        Program.db.saveBagItem(itemToUpdate);
                    }
                }

                refreshWidget(context);
            }
        }
    }

    /** Also sent by the packing screen where it stores lastBag and when it is left. */
    public static void refreshWidget(Context context) {
        // Ask the widget to refresh its contents
        Intent widgetUpdateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Setting the component delivers the update broadcast only to WidgetProvider.
        widgetUpdateIntent.setComponent(new ComponentName(context, WidgetProvider.class));
        context.sendBroadcast(widgetUpdateIntent);
    }
}
