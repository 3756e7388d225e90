/*
 * Drives the Lists screen under Robolectric against the app's global Program.db and Program.prefs.
 * Rows are inserted straight into tables with row, and the screen is opened and its floating menu
 * used through menu. Dialogs are filled with type and confirmed with ok, and the stored bags, bag
 * items and preferences are then checked. Every main-looper step is flushed with idle, and
 * AsyncTasks run inline, so each assertion sees finished work. A cover HttpServer is started
 * before each test and stopped after it.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.adroitandroid.chipcloud.ChipCloud;
import com.bumptech.glide.e_2;
import com.google.android.material.textfield.TextInputLayout;
import com.sun.net.httpserver.HttpServer;
import com.talvenor.smartpack.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.model.ItemFilter;
import servers.CoverStandIn;

@RunWith(RobolectricTestRunner.class)
public class ListsActivityTest {

	/**
	 * Started fresh in setUp and stopped in tearDown, so each test gets its own server.
	 */
	private HttpServer cover;
	private ListsActivity lists;

	@Before
	public void setUp() throws Exception {
		// Runs every AsyncTask body at once on the calling thread, so database work started by a
		// click has finished when that click returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		cover = CoverStandIn.start(0);
	}

	@After
	public void tearDown() {
		// A zero delay closes the server without waiting for open exchanges.
		cover.stop(0);
	}

	/**
	 * Inserts one row from alternating column and value arguments, e.g. row("Item", "name", "Hat",
	 * "days", 2) stores name=Hat and days="2". Every value is stored as its String.valueOf text,
	 * and an odd argument count throws ArrayIndexOutOfBoundsException. Returns the new row id cast
	 * to int, which is -1 when the insert fails.
	 */
	private static int row(String table, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		return (int) Program.db.db.insert(table, null, values);
	}

	private static int qty(int bag, int item) {
		// Throws NullPointerException when the item is not in the bag, so absence is asserted with
		// getBagItem directly.
		return Program.db.getBagItem(bag, item).qty;
	}

	private static void idle() {
		// Runs only the tasks already due on the main looper; delayed posts need idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Dialog dialog, int id, String text) {
		// Some fields are Material TextInputLayout wrappers whose text lives in the inner
		// EditText; other ids are cast to EditText directly.
		android.view.View field = dialog.findViewById(id);
		(field instanceof TextInputLayout ? ((TextInputLayout) field).getEditText() : (EditText) field).setText(text);
	}

	/** Starts the Lists screen and picks an entry of its floating menu. */
	private Dialog menu(int button) {
		// Kept in the field so tests can reach the screen's views and fragment manager after the
		// dialog is returned.
		lists = Robolectric.buildActivity(ListsActivity.class, new Intent()).setup().get();
		lists.addButton.performClick();
		lists.findViewById(button).performClick();
		idle();
		// The dialog that the menu entry opened is the latest one Robolectric saw shown.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks the positive button of a framework AlertDialog and flushes the looper, so any
	 * dismissal and database writes are done on return. An AppCompat dialog would fail this cast.
	 */
	private static void ok(Dialog dialog) {
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void newListForATenDayTrip() {
		// Task quantities are due dates in yyyyMMdd form, and the screen finds the task category
		// through the taskCatId preference.
		int tasks = row("Category", "name", "Tasks");
		Program.prefs.edit().putInt("taskCatId", tasks).commit();
		int beach = row("Context", "name", "Beach", "sort", "beach");
		int ski = row("Context", "name", "Ski", "sort", "ski");
		int suit = row("Item", "name", "Swimsuit", "days", 1, "days_spec", 1, "washable", 1, "context_type", 1);
		row("Item_Context", "item_id", suit, "context_id", beach);
		int vitamins = row("Item", "name", "Vitamins", "days", 2, "days_spec", 1, "context_type", 0);
		int visa = row("Item", "name", "Visa", "category_id", tasks, "days", 3, "days_spec", 0);
		int goggles = row("Item", "name", "Goggles", "parent_id", suit, "days", 0, "context_type", 1);
		int skis = row("Item", "name", "Skis", "days", 0, "context_type", 1);
		row("Item_Context", "item_id", skis, "context_id", ski);
		row("Item_Context", "item_id", goggles, "context_id", ski);
		int dress = row("Item", "name", "Dress", "days", 0, "gender", 2);

		Dialog dialog = menu(R.id.grid_button);
		type(dialog, R.id.name_edit, "Beach week");
		type(dialog, R.id.notes_edit, "Passports!");
		// The range button opens the Material date-range picker as a fragment tagged SmartPack.
		// Switching it to text input lets the dates be typed rather than tapped.
		dialog.findViewById(R.id.range_button).performClick();
		idle();
		Dialog picker = ((DialogFragment) lists.getSupportFragmentManager().findFragmentByTag("SmartPack")).getDialog();
		picker.findViewById(com.google.android.material.R.id.mtrl_picker_header_toggle).performClick();
		idle();
		// Dates in the short M/d/yy form give 1 to 10 July 2030, a ten-day trip.
		type(picker, com.google.android.material.R.id.mtrl_picker_text_input_range_start, "7/1/30");
		type(picker, com.google.android.material.R.id.mtrl_picker_text_input_range_end, "7/10/30");
		picker.findViewById(com.google.android.material.R.id.confirm_button).performClick();
		idle();
		assertTrue(((TextView) dialog.findViewById(R.id.range_button)).getText().toString().endsWith("10, 2030"));
		ChipCloud contexts = dialog.findViewById(R.id.tagCloud);
		// Chip 0 is Beach, first by its sort value, so the Beach-only Swimsuit qualifies and the
		// Ski-only Skis do not.
		contexts.getChildAt(0).performClick();
		dialog.findViewById(R.id.template_box).performClick();
		ok(dialog);

		int bag = Program.prefs.getInt("lastBag", 0);
		assertEquals("Passports!", Program.db.getBag(bag).notes);
		// Expected for ten days: Vitamins at 2 a day gives 20, and the washable Swimsuit at 1 a
		// day stops at 7, the value also found in laundryDays. Visa is a task due 3 days before 1
		// July, so 28 June 2030. Goggles, child of Swimsuit, gets 1 although its only context,
		// Ski, was not chosen. The Dress, with gender 2, stays out.
		assertEquals(7, qty(bag, suit));
		assertEquals(20, qty(bag, vitamins));
		assertEquals(20300628, qty(bag, visa));
		assertEquals(1, qty(bag, goggles));
		assertNull(Program.db.getBagItem(bag, skis));
		assertNull(Program.db.getBagItem(bag, dress));
		assertEquals(7, Program.prefs.getInt("laundryDays", 0));
		// The cover path ends in the list name lower-cased and URL-encoded, so "Beach week" gives
		// beach%20week.jpg.
		assertTrue(Program.db.getBag(bag).image.endsWith("/images/beach%20week.jpg"));

		// The move to the packing screen is posted with a delay, so the looper is advanced two
		// seconds before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(lists).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(bag, next.getIntExtra("listId", 0));
		assertFalse(Program.prefs.getBoolean("showTips1", true));
		// the packing screen shows the found cover; back on the Lists screen, the new list is there
		MainActivity packing = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle();
		assertNotNull(((ImageView) packing.findViewById(R.id.cover_image)).getDrawable());
		packing.finish();
		// Handing the packing screen's result back makes the Lists screen reload, with the new bag
		// as its only row.
		shadowOf(lists).receiveResult(next, shadowOf(packing).getResultCode(), shadowOf(packing).getResultIntent());
		assertEquals(1, lists.listView.getCount());
	}

	@Test
	public void listsShowTheirCountsAndATapOpensOne() {
		// Hat is checked and Map is not, so the count view shows checked over total as 1/2.
		int bag = row("Bag", "name", "Trip");
		row("Bag_Item", "bag_id", bag, "item_id", row("Item", "name", "Hat"), "checked", 1);
		row("Bag_Item", "bag_id", bag, "item_id", row("Item", "name", "Map"));
		lists = Robolectric.buildActivity(ListsActivity.class, new Intent()).setup().get();
		android.view.View first = lists.listView.getAdapter().getView(0, null, lists.listView);
		assertEquals("1/2", ((android.widget.TextView) first.findViewById(R.id.count)).getText().toString());
		// The id passed is the bag id; the tap starts the next screen with it as listId and stores
		// it as lastBag.
		lists.listView.performItemClick(first, 0, bag);
		assertEquals(bag, shadowOf(lists).getNextStartedActivity().getIntExtra("listId", 0));
		assertEquals(bag, Program.prefs.getInt("lastBag", 0));
	}

	@Test
	public void emptyNameKeepsTheDialog() {
		Dialog dialog = menu(R.id.grid_button);
		// With no name typed, the positive button leaves the dialog open and creates no list.
		ok(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(0, lists.listView.getCount());
	}

	@Test
	public void unlicensedUserConfirmsBeforeTheListIsReplaced() {
		// An existing list with one item, which the new list is to replace.
		int old = row("Bag", "name", "Old trip");
		row("Bag_Item", "bag_id", old, "item_id", row("Item", "name", "Tent"), "qty", 1);
		// The grid entry first shows a dialog whose positive button, button1, must be pressed;
		// only then does the new-list dialog become the latest dialog.
		menu(R.id.grid_button).findViewById(android.R.id.button1).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, R.id.name_edit, "New trip");
		// only favourites, and no context chosen: the Always item stays out
		dialog.findViewById(R.id.restore_box).performClick();
		ok(dialog);
		// One bag is left and it is the new list; the second value of countBagItems is 0, so no
		// item was added.
		assertEquals(1, Program.db.queryBags(0).getCount());
		int bag = Program.prefs.getInt("lastBag", 0);
		assertEquals("New trip", Program.db.getBag(bag).name);
		assertEquals(0, Program.db.countBagItems(bag, 0, 0).second.intValue());

		// a blank list replaces it too
		lists.addButton.performClick();
		// The template entry goes through the same confirmation before its own dialog appears.
		lists.findViewById(R.id.template_button).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		idle();
		Dialog blank = ShadowDialog.getLatestDialog();
		type(blank, R.id.name_edit, "Bergen");
		ok(blank);
		Cursor left = Program.db.queryBags(0);
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals("Bergen", left.getString(left.getColumnIndexOrThrow("name")));
		left.close();
	}

	@Test
	public void editListNameAndNotes() {
		e_2.y(RuntimeEnvironment.getApplication(), true);
		int bag = row("Bag", "name", "Trip", "notes", "Umbrella");
		AlertDialog choice = (AlertDialog) menu(R.id.tag_button);
		// Picks the first entry of the choice list, the only list Trip, and confirms it to open
		// the edit dialog.
		choice.getListView().performItemClick(null, 0, 0);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The edit dialog starts with the stored name, and notes the user did not touch keep their
		// stored value.
		assertEquals("Trip", ((EditText) dialog.findViewById(R.id.name_edit)).getText().toString());
		type(dialog, R.id.name_edit, "Rome");
		ok(dialog);
		assertEquals("Rome", Program.db.getBag(bag).name);
		assertEquals("Umbrella", Program.db.getBag(bag).notes);
	}

	@Test
	public void templateFillsTheContextChips() {
		int beach = row("Context", "name", "Beach", "sort", "a");
		row("Context", "name", "Ski", "sort", "b");
		row("Template_Context", "template_id", row("Template", "name", "Summer"), "context_id", beach);
		Dialog dialog = menu(R.id.grid_button);
		ChipCloud contexts = dialog.findViewById(R.id.tagCloud);
		// Ski, sorted after Beach, is selected by hand first, so the checks below show that the
		// template replaces the selection rather than adding to it.
		contexts.getChildAt(1).performClick();
		dialog.findViewById(R.id.template_picker_button).performClick();
		idle();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		choice.getListView().performItemClick(null, 0, 0);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(contexts.isChipSelected(0));
		assertFalse(contexts.isChipSelected(1));
	}

	@Test
	public void insertBagEntriesRules() {
		int tasks = row("Category", "name", "Tasks");
		Program.prefs.edit().putInt("taskCatId", tasks).commit();
		// One task for each days_spec value from 0 to 3, each with days 2.
		int[] due = new int[4];
		for (int type = 0; type < 4; type++)
			due[type] = row("Item", "name", "Task " + type, "category_id", tasks, "days", 2, "days_spec", type);
		int towel = row("Item", "name", "Towel", "days", 2, "days_spec", 0);
		int socks = row("Item", "name", "Socks", "days", 1, "days_spec", 1, "washable", 1);
		int capped = row("Bag", "name", "Capped"), free = row("Bag", "name", "Free");
		Cursor c = Program.db.queryItems(new ItemFilter());
		// The capped bag gets five days starting 1 July 2030 with a cap of 3; the free bag gets
		// cap 0 and no start date.
		ListsActivity.insertBagEntries(c, capped, 5, 3, new GregorianCalendar(2030, Calendar.JULY, 1).getTime());
		// The same cursor feeds the second pass, so it is rewound to before its first row.
		c.moveToPosition(-1);
		ListsActivity.insertBagEntries(c, free, 5, 0, null);
		c.close();
		// Due dates in yyyyMMdd form: spec 0 is 2 days before 1 July, specs 1 and 2 both land on 3
		// July, and spec 3 on 7 July.
		int[] expected = {20300629, 20300703, 20300703, 20300707};
		for (int type = 0; type < 4; type++) assertEquals(expected[type], qty(capped, due[type]));
		// With the cap, Towel and Socks both get 3. Without it, washable Socks at 1 a day get 5,
		// and a task with no start date gets qty 0.
		assertEquals(3, qty(capped, towel));
		assertEquals(3, qty(capped, socks));
		assertEquals(0, qty(free, due[0]));
		assertEquals(5, qty(free, socks));
	}
}
