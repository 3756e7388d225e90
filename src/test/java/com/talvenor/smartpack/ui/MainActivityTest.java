/*
 * Exercises the packing screen on a tall screen, so every row of the small list is laid out as a
 * ListView child that row and header can search. setUp imports a four-item catalog, builds a
 * Weekend bag with Socks and a Passport task due in three days, makes it lastBag and opens the
 * screen. Each test then acts through views, menus or the handler classes and checks Program.db.
 * idle advances the main looper three seconds, so delayed posts have run.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.CatalogText;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.talvenor.smartpack.R;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.model.BagEntry;
import app.ui.handlers.ActionModeCallback;
import app.ui.handlers.DatePickerSelectionListener;
import app.ui.handlers.SectionedCursorAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MainActivityTest {

	private int listId;
	private MainActivity activity;

	private static void idle() {
		// Advancing time as well as running due tasks lets delayed refreshes run before the next
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static int id(String name) {
		return Program.db.getItemIdByName(name);
	}

	@Before
	public void setUp() {
		// Keeps the tips tour from starting; tipsTourHighlightsTheListOnce turns it back on for
		// its own screen.
		Program.prefs.edit().putBoolean("showTips2", false).commit();
		// Catalog lines: C| adds a category and I| adds an item with its category and further
		// fields. Charger's last field names Camera, which
		// addingItemsFromTheCatalogBringsTheirChildren relies on.
		String catalog = "C|\u2714 Tasks\nC|Clothes\nC|Gear\n"
				+ "I|Socks|Clothes||0|0|0|0|0|0|0|0||\n"
				+ "I|Camera|Gear||0|0|0|0|0|0|0|0||\n"
				+ "I|Charger|Gear||0|0|0|0|0|0|4|0||Camera\n"
				+ "I|Passport|\u2714 Tasks||0|3|0|0|0|0|0|0||\n";
		CatalogText.importCatalog(new ByteArrayInputStream(catalog.getBytes(StandardCharsets.UTF_8)), true);
		android.content.ContentValues bag = new android.content.ContentValues();
		bag.put("name", "Weekend");
		listId = (int) Program.db.db.insert("Bag", null, bag);
		MainActivity.addItemToBag(listId, 0, id("Socks"));
		MainActivity.addItemToBag(listId, 0, id("Passport"));
		BagEntry task = Program.db.getBagItem(listId, id("Passport"));
		// A task's qty is its due date as a number such as 20300701; three days from today shows
		// on the row as 3d.
		task.qty = Integer.parseInt(LocalDate.now().plusDays(3).format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		Program.db.saveBagItem(task);
		Program.prefs.edit().putInt("lastBag", listId).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	/**
	 * Searches only the rows currently laid out, which is why the tall screen configuration is
	 * needed; a missing row fails the test at once.
	 */
	private View row(String name) {
		ListView list = activity.listView;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.item_title);
			if (title != null && title.getText().toString().equals(name)) return list.getChildAt(i);
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Returns the first section header whose text starts with the category name, read as "Clothes
	 * (0/1)" with checked over total, or null when none is laid out.
	 */
	private String header(String category) {
		ListView list = activity.listView;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView text = list.getChildAt(i).findViewById(R.id.list_item_section_text);
			if (text != null && text.getText().toString().startsWith(category)) return text.getText().toString();
		}
		return null;
	}

	private void confirmLatestDialog() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void checkingAnItemPersistsAndCountsInItsHeader() {
		assertEquals("Clothes (0/1)", header("Clothes"));
		CheckBox box = row("Socks").findViewById(R.id.checkBoxitem);
		// The box is marked pressed before the click, as a finger tap would leave it.
		box.setPressed(true);
		box.performClick();
		idle();
		assertTrue(Program.db.getBagItem(listId, id("Socks")).checked);
		// Rebinding from the database shows the stored state rather than only the view's own
		// toggle.
		activity.refreshList(true);
		idle();
		assertTrue(((CheckBox) row("Socks").findViewById(R.id.checkBoxitem)).isChecked());
		assertEquals("Clothes (1/1)", header("Clothes"));
		// a category name holding the header's separator
		Program.db.db.execSQL("UPDATE Category SET name = 'Clothes|Shoes' WHERE name = 'Clothes'");
		activity.refreshList(true);
		idle();
		assertEquals("Clothes|Shoes (1/1)", header("Clothes"));
	}

	@Test
	public void tipsTourHighlightsTheListOnce() throws Exception {
		Program.prefs.edit().putBoolean("showTips2", true).commit();
		// A fresh screen starts the tour and clears showTips2 at once, so the tour runs only once.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertFalse(Program.prefs.getBoolean("showTips2", true));
		ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
		// The highlighted bounds are read from the private target field of the TapTargetView,
		// which is the last child added to the decor view.
		Field target = TapTargetView.class.getDeclaredField("target");
		target.setAccessible(true);
		int[] xy = new int[2];
		a.listView.getLocationOnScreen(xy);
		assertEquals(new Rect(xy[0], xy[1], xy[0] + a.listView.getWidth(), xy[1] + a.listView.getHeight()),
				((TapTarget) target.get(decor.getChildAt(decor.getChildCount() - 1))).bounds());
	}

	@Test
	public void quantityPickerWritesQty() {
		// The edit button stores qty 2 and shows the number picker; its third child raises qty to
		// 3, and the value is written to the database at once.
		row("Socks").findViewById(R.id.editBtn).performClick();
		idle();
		assertEquals(2, Program.db.getBagItem(listId, id("Socks")).qty);
		View picker = row("Socks").findViewById(R.id.numberPicker1);
		assertEquals(View.VISIBLE, picker.getVisibility());
		((android.view.ViewGroup) picker).getChildAt(2).performClick();
		assertEquals(3, Program.db.getBagItem(listId, id("Socks")).qty);
	}

	@Test
	public void taskShowsDaysLeftAndItsDateMoves() {
		// 3d counts the days left to the date set in setUp, shown in the normal item text colour.
		Button due = row("Passport").findViewById(R.id.item_button);
		assertEquals("3d", due.getText().toString());
		assertEquals(activity.getColor(R.color.item_text), due.getCurrentTextColor());
		// The tap opens the Material date picker under the SmartPack tag.
		due.performClick();
		idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SmartPack") != null);
		// the picker hands the chosen day (UTC midnight) to the app's listener
		long inFiveDays = LocalDate.now().plusDays(5).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
		// Moving the date to five days from today re-renders the button as 5d.
		new DatePickerSelectionListener(activity, Program.db.getBagItem(listId, id("Passport")),
				new SimpleDateFormat("yyyyMMdd", Locale.getDefault())).onPositiveButtonClick(inFiveDays);
		idle();
		assertEquals("5d", ((Button) row("Passport").findViewById(R.id.item_button)).getText().toString());
	}

	@Test
	public void movingItemsToBagTwoShowsItsTab() {
		// List positions include headers, so the position of Socks is found by its item id.
		int position = -1;
		for (int i = 0; i < activity.listView.getCount(); i++)
			if (activity.listView.getItemIdAtPosition(i) == id("Socks")) position = i;
		// Checking a row starts the action mode whose menu holds the bag targets.
		activity.listView.setItemChecked(position, true);
		idle();
		// The callback is built for this screen and called with the bag_ctxt_2 item, as a menu tap
		// would call it.
		new ActionModeCallback(activity, 1).onActionItemClicked(activity.actionMode,
				activity.actionMode.getMenu().findItem(R.id.bag_ctxt_2));
		idle();
		assertEquals(2, Program.db.getBagItem(listId, id("Socks")).bag);
		// With an item in bag 2 there are three tabs, All bags first, and the screen switches to
		// bag 2 at tab index 2.
		assertEquals(3, activity.bagTabs.getTabCount());
		assertEquals("All bags", activity.bagTabs.getTabAt(0).getText().toString());
		assertEquals(2, activity.bagTabs.getSelectedTabPosition());
		assertEquals(2, activity.bagNumber);
		// Rows minus section headers leaves one: only Socks is shown in bag 2.
		assertEquals(1, activity.listView.getCount() - ((SectionedCursorAdapter) activity.listView.getAdapter()).sectionMap.size());
	}

	@Test
	public void addToBuyListLeavesTasksOut() {
		// Every row with an id above zero is checked, so Passport and Socks are both selected.
		for (int i = 0; i < activity.listView.getCount(); i++)
			if (activity.listView.getItemIdAtPosition(i) > 0) activity.listView.setItemChecked(i, true);
		idle();
		// With this selection, the delete entry carries the title "Add to buy list".
		android.view.MenuItem entry = activity.actionMode.getMenu().findItem(R.id.action_delete);
		assertEquals("Add to buy list", entry.getTitle().toString());
		new ActionModeCallback(activity, 1).onActionItemClicked(activity.actionMode, entry);
		// Socks is marked to buy and the Passport task is not, and Socks stays in the bag.
		assertTrue(Program.db.getItem(id("Socks")).buy);
		assertFalse(Program.db.getItem(id("Passport")).buy);
		assertTrue(Program.db.getBagItem(listId, id("Socks")) != null);
	}

	@Test
	public void addingItemsFromTheCatalogBringsTheirChildren() {
		// The floating button opens a multi-choice list of catalog items.
		activity.fab.performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView choices = dialog.getListView();
		// Camera is ticked by its text. Confirming adds it and also Charger, whose catalog line
		// names Camera.
		for (int i = 0; i < choices.getCount(); i++)
			if (choices.getItemAtPosition(i).toString().equals("Camera")) choices.performItemClick(choices.getChildAt(i), i, i);
		confirmLatestDialog();
		assertTrue(Program.db.getBagItem(listId, id("Camera")) != null);
		assertTrue(Program.db.getBagItem(listId, id("Charger")) != null);
	}

	@Test
	public void resetUnchecksAndDeleteRemovesTheList() {
		MainActivity.setItemChecked(listId, id("Socks"), true);
		shadowOf(activity).clickMenuItem(R.id.menu_reset);
		confirmLatestDialog();
		assertFalse(Program.db.getBagItem(listId, id("Socks")).checked);

		// Deleting removes the bag and its items, sets lastBag to 0 and opens the Lists screen.
		shadowOf(activity).clickMenuItem(R.id.menu_delete_list);
		confirmLatestDialog();
		assertNull(Program.db.getBag(listId));
		assertNull(Program.db.getBagItem(listId, id("Socks")));
		assertEquals(0, Program.prefs.getInt("lastBag", -1));
		assertEquals(ListsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listPositionsSkipTheirHeaders() {
		SectionedCursorAdapter adapter = (SectionedCursorAdapter) activity.listView.getAdapter();
		// tasks sort first: header, Passport, header, Socks
		assertEquals(-99, adapter.toCursorPosition(0));
		assertEquals(0, adapter.toCursorPosition(1));
		assertEquals(-99, adapter.toCursorPosition(2));
		assertEquals(1, adapter.toCursorPosition(3));
	}
}
