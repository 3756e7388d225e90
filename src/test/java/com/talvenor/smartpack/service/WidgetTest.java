/*
 * Checks the home-screen widget. WidgetRemoteViewsService's factory builds one row for each
 * unchecked item of the bag stored under lastBag. ItemUpdateReceiver and MainActivity cause a
 * widget bound through the shadow AppWidgetManager to be drawn again. The lastBag prefs key is
 * what ties the widget to a list. title() reads the widget_title text from the views the shadow
 * last holds for the widget, so a changed name shows only after the app binds the widget again.
 */
package com.talvenor.smartpack.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;
import com.talvenor.smartpack.ui.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.model.BagEntry;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private int insert(String table, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return (int) Program.db.db.insert(table, null, values);
	}

	/**
	 * Adds an Item row and places it in the bag with the given checked state. It returns the item
	 * id so tests can match that id in intents.
	 */
	private int entry(int bag, String name, boolean checked) {
		BagEntry e = new BagEntry();
		e.bagId = bag;
		e.itemId = insert("Item", name);
		e.checked = checked;
		Program.db.saveBagItem(e);
		return e.itemId;
	}

	@Test
	public void factoryRowsAreTheUncheckedItemsOfTheLastList() {
		int bag = insert("Bag", "Trip");
		int socks = entry(bag, "Socks", false);
		entry(bag, "Hat", true);
		// An unchecked item in a different bag; it must not appear among the widget rows.
		entry(insert("Bag", "Other"), "Skis", false);
		// commit writes synchronously, so the factory sees lastBag at once.
		Program.prefs.edit().putInt("lastBag", bag).commit();

		RemoteViewsFactory factory = Robolectric.setupService(WidgetRemoteViewsService.class).onGetViewFactory(new Intent());
		// Called before getCount, as a widget host would, so the rows are loaded.
		factory.onDataSetChanged();
		// Hat is checked and Skis belongs to Other, which leaves only Socks.
		assertEquals(1, factory.getCount());
		RemoteViews row = factory.getViewAt(0);
		// as the widget host marks rows of a collection, so the fill-in intent is kept on the view
		row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
		View view = row.apply(app, null);
		assertEquals("Socks", ((TextView) view).getText().toString());
		// The fill-in intent kept in the view's tag names the item and carries checked=true, the
		// state a tap would set.
		Intent fillIn = ((RemoteViews.RemoteResponse) view.getTag(com.android.internal.R.id.fillInIntent)).getLaunchOptions(view).first;
		assertEquals(socks, fillIn.getIntExtra("itemId", 0));
		assertTrue(fillIn.getBooleanExtra("checked", false));
	}

	@Test
	public void updateItemAndThePackingScreenRefreshTheWidget() {
		int bag = insert("Bag", "Trip");
		int socks = entry(bag, "Socks", false);
		Program.prefs.edit().putInt("lastBag", bag).commit();
		// createWidget binds a widget with the widget_list layout to WidgetProvider and returns
		// the id that title() looks up.
		int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_list);

		// The name is changed directly in SQL, so Beach can reach the widget title only through a
		// fresh bind.
		Program.db.db.execSQL("UPDATE Bag SET name = 'Beach' WHERE _id = " + bag);
		// The explicit class sends the broadcast straight to ItemUpdateReceiver; its extras ask
		// for Socks to be marked checked.
		app.sendBroadcast(new Intent("com.talvenor.smartpack.action.UPDATE_ITEM").setClass(app, ItemUpdateReceiver.class)
				.putExtra("itemId", socks).putExtra("checked", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Program.db.getBagItem(bag, socks).checked);
		// the widget was bound again, so it shows the list's new name
		assertEquals("Beach", title(widget));

		// the packing screen opens another list: the widget follows, and is bound again when the screen is left
		int alps = insert("Bag", "Alps");
		insert("Category", "Clothes"); // a filled catalog, so the screen shows the list at once
		// The listId extra makes the screen open Alps, and the widget is expected to show that
		// list.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("listId", alps)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Alps", title(widget));
		Program.db.db.execSQL("UPDATE Bag SET name = 'Ski' WHERE _id = " + alps);
		// Pausing and stopping the screen is what triggers the second bind, which shows Ski.
		screen.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ski", title(widget));
	}

	private String title(int widget) {
		// Reads the title from the views the shadow manager last applied to this widget id.
		return ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(R.id.widget_title)).getText().toString();
	}
}
