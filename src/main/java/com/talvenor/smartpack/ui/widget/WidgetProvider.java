/*
 * Draws the home-screen widget for every placed instance. Each instance gets the saved list's name
 * as its title, a remote adapter served by WidgetRemoteViewsService for its rows, and one shared
 * broadcast template that ItemUpdateReceiver receives when a row is tapped. Broadcasts of the
 * widget-update action that carry no id list become a redraw of all instances.
 */
package com.talvenor.smartpack.ui.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.talvenor.smartpack.R;
import com.talvenor.smartpack.service.ItemUpdateReceiver;
import com.talvenor.smartpack.service.WidgetRemoteViewsService;
import com.talvenor.smartpack.ui.Program;

import app.model.Bag;

/** The home-screen widget: the name and unchecked items of the list lastBag; a tap checks an item. */
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		// ItemUpdateReceiver's refresh names no widget ids: it is meant for all of them
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction()) && !intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)));
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] ids) {
		// With no saved list the key reads 0, and when getBag returns null the title is left empty
		// rather than failing.
		Bag bag = Program.db.getBag(Program.prefs.getInt("lastBag", 0));
		Intent check = new Intent("com.talvenor.smartpack.action.UPDATE_ITEM").setClass(context, ItemUpdateReceiver.class);
		// Mutable, so each row's fill-in intent can add its itemId and checked
		PendingIntent template = PendingIntent.getBroadcast(context, 0, check, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		for (int id : ids) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);
			views.setTextViewText(R.id.widget_title, bag == null ? "" : bag.name);
			views.setRemoteAdapter(R.id.widget_list, new Intent(context, WidgetRemoteViewsService.class));
			views.setPendingIntentTemplate(R.id.widget_list, template);
			manager.updateAppWidget(id, views);
		}
		// Makes each instance's adapter reload its rows, since the list's items or their checks
		// may have changed since the last draw.
		manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
	}
}
