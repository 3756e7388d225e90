/*
 * Tests the item catalog screen end to end: the add and edit dialog with every field, the filters,
 * search and archive toggle, the multi-select actions, export and import through a text file, and
 * suggestions fetched over HTTP from the server that AiStandIn starts. Each test first clears
 * static state that earlier tests in the same JVM leave in SnackbarManager and FileProvider, then
 * seeds a Clothes category and the Beach and Ski contexts. Screens are opened through start, which
 * calls e_2.y with the given flag first. Helpers such as press and menu advance the looper by a
 * second, so dialogs, queries and snackbars settle.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.adroitandroid.chipcloud.ChipCloud;
import com.bumptech.glide.e_2;
import com.sun.net.httpserver.HttpServer;
import com.talvenor.smartpack.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.database.LocalDataStore;
import app.model.Item;
import servers.AiStandIn;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {
	/**
	 * Shorthand for the id of the positive dialog button.
	 */
	private static final int OK = android.R.id.button1;
	/**
	 * Ids of the rows setUp inserts. Ski's id is not kept, but it comes right after Beach, and the
	 * Lake check relies on that.
	 */
	private int clothes, beach;

	/** Clears what earlier tests leave in static state and runs AsyncTasks at once. */
	static void forgetEarlierTests() throws Exception {
		// A snackbar that an earlier test left showing would hold this test's ones in line, held
		// only weakly there: forget it
		ReflectionHelpers.setField(ReflectionHelpers.callStaticMethod(
				Class.forName("com.google.android.material.snackbar.SnackbarManager"), "getInstance"), "currentSnackbar", null);
		// FileProvider keeps the files folder of the first test in a static cache: forget it
		java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
		// setAccessible is needed because sCache is a private static field.
		roots.setAccessible(true);
		((java.util.Map<?, ?>) roots.get(null)).clear();
		// Runs AsyncTasks on the calling thread, so their results are in place when idle returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Before
	public void setUp() throws Exception {
		forgetEarlierTests();
		clothes = row("Category", "Clothes");
		beach = row("Context", "Beach");
		// Inserted after Beach, Ski gets id beach + 1, and a context added later follows it.
		row("Context", "Ski");
	}

	private static int row(String table, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("sort", name);
		return (int) Program.db.db.insert(table, null, values);
	}

	private static int item(String name, int category, int contextType, boolean enabled) {
		Item item = new Item();
		item.name = name;
		item.categoryId = category;
		item.contextType = contextType;
		item.enabled = enabled;
		// LocalDataStore.itemValues turns the Item into the same column values the app writes.
		return (int) Program.db.db.insert("Item", null, LocalDataStore.itemValues(item));
	}

	private static ItemListActivity start(Intent intent, boolean licensed) {
		// The e_2.y call comes before the activity is built.
		e_2.y(RuntimeEnvironment.getApplication(), licensed);
		ItemListActivity a = Robolectric.buildActivity(ItemListActivity.class, intent).setup().get();
		idle();
		return a;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static <T extends View> T v(int id) {
		// Looks views up in the latest dialog, which may be a nested one such as the new-context
		// prompt.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	private static void pick(int id, int position) {
		((Spinner) v(id)).setSelection(position);
	}

	private static void set(int id, String text) {
		((EditText) v(id)).setText(text);
	}

	/** Presses a button of the latest dialog: button1 is the positive one, button3 the neutral one. */
	private static void press(int button) {
		v(button).performClick();
		idle();
	}

	private static void menu(Activity a, int id) {
		shadowOf(a).clickMenuItem(id);
		idle();
	}

	private static String snackbar(Activity a) {
		// Reads the text of the snackbar now shown in the activity; with none shown, findViewById
		// gives null and this throws.
		return ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
	}

	@Test
	public void addsAnItemWithEveryFieldThroughTheDialog() {
		ItemListActivity a = start(new Intent(), false);
		a.addButton.performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		press(OK); // no name yet: the dialog stays
		assertTrue(d.isShowing());
		set(R.id.nameEditText, "Towel");
		pick(R.id.categorySpinner, 1);
		pick(R.id.contextSpinner, 1);
		idle();
		ChipCloud tags = v(R.id.tagsChipCloud);
		// The first chip of the tags cloud is Beach, the first context.
		tags.getChildAt(0).performClick();
		((ChipCloud) v(R.id.typeChipCloud)).getChildAt(1).performClick();
		((CheckBox) v(R.id.archiveCheckBox)).setChecked(true);
		set(R.id.quantityEditText, "3");
		pick(R.id.memberSpinner, 1);
		((CheckBox) v(R.id.suggestCheckBox)).setChecked(true);
		set(R.id.distanceEditText, "1.5");
		pick(R.id.unitSpinner, 1);
		set(R.id.editText1, "Blue one");
		set(R.id.editText3, "4");
		// the "+" chip asks for a new context and adds it selected
		tags.getChildAt(tags.getChildCount() - 1).performClick();
		idle();
		((EditText) ((ViewGroup) v(android.R.id.custom)).getChildAt(0)).setText("Lake");
		// The prompt's only field is the first child of its custom view; OK there adds Lake, and
		// the click that follows is the item dialog's own OK.
		press(OK);
		d.findViewById(OK).performClick();

		assertFalse(d.isShowing());
		Item item = Program.db.getItem(Program.db.getItemIdByName("Towel"));
		assertEquals(clothes, item.categoryId);
		assertEquals(1, item.contextType);
		assertTrue(Program.db.hasItemContext(item.id, beach));
		assertTrue(Program.db.hasItemContext(item.id, beach + 2)); // Lake, after Ski
		// The expected string lists, in order, gender, days, daysSpec, washable, weight,
		// weightUnit, notes, minDays and enabled; days 3, weight 1.5, the notes and minDays 4 come
		// straight from the text fields above.
		assertEquals("2 3 1 true 1.5 1 Blue one 4 true", item.gender + " " + item.days + " " + item.daysSpec + " " + item.washable
				+ " " + item.weight + " " + item.weightUnit + " " + item.notes + " " + item.minDays + " " + item.enabled);
		assertEquals(1, a.listView.getCount());
	}

	@Test
	public void anotherScreenEditsATaskAndGetsItBackWithEveryFieldKept() {
		int tasks = row("Category", "Tasks");
		Program.prefs.edit().putInt("taskCatId", tasks).commit();
		// Passport starts disabled, with context_type 4 in the Tasks category, and then gets a
		// parent, days, daysSpec, notes and minDays; a plain OK must keep all of them.
		Item item = Program.db.getItem(item("Passport", tasks, 4, false));
		item.parentId = item("Wallet", clothes, 0, true);
		item.days = 2;
		item.daysSpec = 3;
		item.notes = "Check expiry";
		item.minDays = 5;
		Program.db.updateItem(item);
		// An itemId extra opens that item's dialog as soon as the screen is set up.
		ItemListActivity a = start(new Intent().putExtra("itemId", item.id), false);
		assertEquals("Passport", ((EditText) v(R.id.nameEditText)).getText().toString());
		press(OK);

		Item saved = Program.db.getItem(item.id);
		assertEquals(tasks + " 4 " + item.parentId + " 2 3 Check expiry 5 false", saved.categoryId + " " + saved.contextType
				+ " " + saved.parentId + " " + saved.days + " " + saved.daysSpec + " " + saved.notes + " " + saved.minDays + " " + saved.enabled);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result carries the edited id back to the calling screen.
		assertEquals(item.id, shadowOf(a).getResultIntent().getIntExtra("itemId", 0));
	}

	@Test
	public void editsAndDeletesAnItemAfterConfirmation() {
		item("Hat", clothes, 5, true); // type 5: its contexts or linked item were deleted
		ItemListActivity a = start(new Intent(), false);
		shadowOf(a.listView).performItemClick(0);
		idle();
		set(R.id.nameEditText, "Cap");
		press(OK);
		int cap = Program.db.getItemIdByName("Cap");
		// Renaming keeps type 5 rather than resetting it.
		assertEquals(5, Program.db.getItem(cap).contextType);

		shadowOf(a.listView).performItemClick(0);
		idle();
		// button3 starts the delete, and OK on the confirmation carries it out.
		press(android.R.id.button3);
		press(OK);
		assertNull(Program.db.getItem(cap));
		assertEquals(0, a.listView.getCount());
	}

	@Test
	public void filtersByCategoryContextSearchAndArchivedAndEmptiesTheTrash() {
		// Hat is in Clothes and linked to Beach, the socks have no category, and Old sock is
		// disabled, so two rows show at first.
		Program.db.insertItemContext(item("Hat", clothes, 1, true), beach);
		item("Sock", 0, 0, true);
		int old = item("Old sock", 0, 0, false);
		ItemListActivity a = start(new Intent(), false);
		assertEquals(2, a.listView.getCount());
		// Category position 1 is Clothes, which leaves only Hat; position 0 shows every category.
		a.categorySpinner.setSelection(1);
		idle();
		assertEquals(1, a.listView.getCount());
		a.categorySpinner.setSelection(0);
		a.contextSpinner.setSelection(1);
		idle();
		assertEquals(1, a.listView.getCount());
		a.contextSpinner.setSelection(0);
		idle();
		Toolbar toolbar = a.findViewById(R.id.toolbar);
		((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("sock", false);
		// The query sock matches Sock, while Old sock stays hidden because it is disabled.
		assertEquals(1, a.listView.getCount());
		menu(a, R.id.menu_toggle_archived);
		assertEquals(2, a.listView.getCount());

		// Emptying the trash deletes disabled items after confirmation, and Old sock is the only
		// one.
		menu(a, R.id.menu_empty_trash);
		press(OK);
		assertNull(Program.db.getItem(old));
		assertEquals(1, a.listView.getCount());
	}

	@Test
	public void multiSelectPutsOnTheBuyListTrashesAndDeletes() {
		int hat = item("Hat", clothes, 0, true), cap = item("Cap", clothes, 0, true), sock = item("Sock", clothes, 0, true);
		ItemListActivity a = start(new Intent(), false);
		// Rows come in name order, so positions 0 and 1 are Cap and Hat.
		a.listView.setItemChecked(0, true);
		a.listView.setItemChecked(1, true);
		// action_delete here sets the buy flag on the checked rows, Cap and Hat.
		a.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		idle();
		assertTrue(Program.db.getItem(cap).buy && Program.db.getItem(hat).buy && !Program.db.getItem(sock).buy);

		a.listView.setItemChecked(0, true);
		// After confirmation, action_check disables Cap.
		a.actionMode.getMenu().performIdentifierAction(R.id.action_check, 0);
		idle();
		press(OK);
		assertFalse(Program.db.getItem(cap).enabled);

		// With Cap hidden, position 1 is now Sock, and action_uncheck deletes it after
		// confirmation.
		a.listView.setItemChecked(1, true);
		a.actionMode.getMenu().performIdentifierAction(R.id.action_uncheck, 0);
		idle();
		press(OK);
		assertNull(Program.db.getItem(sock));
		// Only Hat is still shown.
		assertEquals(1, a.listView.getCount());
	}

	private static String export(ItemListActivity a) throws Exception {
		menu(a, R.id.menu_export_item);
		// The export starts a chooser whose wrapped intent carries the file as EXTRA_STREAM, and
		// the helper reads that content URI back as UTF-8.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		return new String(a.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)).readAllBytes(), "UTF-8");
	}

	/** Picks the file in the import picker and answers the encoding question with the given button. */
	private static void importFile(ItemListActivity a, File file, int button) {
		menu(a, R.id.menu_import_item);
		// The picker's request is answered with RESULT_OK and a file URI.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		idle();
		// The encoding question follows: OK is used for the app's own export, and button3 for the
		// GB18030 file.
		press(button);
	}

	@Test
	public void exportsTheCatalogAndImportsItIntoAnEmptyOneOrFromTheChineseEncoding() throws Exception {
		Item towel = Program.db.getItem(item("Towel", clothes, 1, true));
		towel.weight = 0.5f;
		towel.notes = "Big";
		Program.db.updateItem(towel);
		Program.db.insertItemContext(towel.id, beach);
		// Raw SQL gives Strap the Towel as its parent_id, so the export also holds a linked item.
		Program.db.db.execSQL("UPDATE Item SET parent_id = ? WHERE _id = ?", new Object[]{towel.id, item("Strap", 0, 4, true)});
		ItemListActivity a = start(new Intent(), false);
		menu(a, R.id.menu_export_item);
		// Before e_2.y is called, the export shows a message dialog and starts nothing.
		assertEquals(a.getString(R.string.licence_needed), ((TextView) v(android.R.id.message)).getText().toString());
		assertNull(shadowOf(a).getNextStartedActivity());
		e_2.y(a, true);
		String text = export(a);
		// The Towel line holds the type mark, name, category and context, then the numeric fields
		// with weight 0.5, then the notes Big and a trailing separator.
		assertTrue(text, text.contains("I|Towel|Clothes|Beach|0|0|0|0|0.5|0|1|0|Big|\n"));

		// Emptying all four tables makes the import the only source of rows.
		for (String table : new String[]{"Item", "Category", "Context", "Item_Context"})
			Program.db.db.delete(table, null, null);
		// The exported file is read back as smartpack.txt from the app's external files folder.
		importFile(a, new File(a.getExternalFilesDir(null), "smartpack.txt"), OK);
		assertEquals("2 items imported, 0 skipped", snackbar(a));
		assertEquals(2, a.listView.getCount());
		// Exporting again gives the same text, so the import restored every exported field.
		assertEquals(text, export(a));

		// Five seconds pass so the earlier snackbar is gone before the next one is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		importFile(a, new File(a.getExternalFilesDir(null), "smartpack.txt"), OK);
		// Both names already exist, so the second import skips them both.
		assertEquals("0 items imported, 2 skipped", snackbar(a));

		File file = new File(a.getCacheDir(), "list.txt");
		// Three lines in GB18030: a full line for a new item, a short line with the same name, and
		// a line whose fifth field is the word one instead of a number; only the first is
		// imported.
		Files.write(file.toPath(), "I|帽子|衣服||0|0|0|0|0|0|0|0||\nI|帽子\nI|袜子|||one|0|0|0|0|0|0|0||\n".getBytes("GB18030"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		importFile(a, file, android.R.id.button3);
		assertEquals("1 items imported, 2 skipped", snackbar(a));
		// The category is created from the file's third field, and it reads back intact only if
		// the bytes were decoded as GB18030.
		assertEquals("衣服", Program.db.getCategory(Program.db.getItem(Program.db.getItemIdByName("帽子")).categoryId).name);
	}

	@Test
	public void suggestsItemsForAContextAndThrottlesTheNextRequest() throws Exception {
		// The server is stopped in finally, so a failing assertion does not leave it running.
		HttpServer server = AiStandIn.start(0);
		try {
			// a quote in the context's name comes back escaped in the answer
			int park = row("Context", "Aqua \"Park\"");
			ItemListActivity a = start(new Intent(), true);
			menu(a, R.id.menu_ai_search);
			// With no context chosen, the menu shows a snackbar and sends no request.
			assertEquals(a.getString(R.string.select_context_first), snackbar(a));
			a.contextSpinner.setSelection(1);
			menu(a, R.id.menu_ai_search);
			// The answer lists three suggestions, and rows 0 and 2 are picked.
			ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
			assertEquals(3, list.getCount());
			shadowOf(list).performItemClick(0);
			shadowOf(list).performItemClick(2);
			press(OK);
			// Each picked name begins with the context's name, quotes kept, and is linked to that
			// context.
			assertTrue(Program.db.hasItemContext(Program.db.getItemIdByName("Aqua \"Park\" map"), park));
			assertTrue(Program.db.hasItemContext(Program.db.getItemIdByName("Aqua \"Park\" snacks"), park));
			// Row 1, kit, was not picked, so no item exists and getItemIdByName gives 0.
			assertEquals(0, Program.db.getItemIdByName("Aqua \"Park\" kit"));
			assertEquals(2, a.listView.getCount());

			// Even twenty seconds later, a new request is refused.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
			menu(a, R.id.menu_ai_search);
			assertEquals(a.getString(R.string.ai_too_soon), snackbar(a));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void suggestionsAskedByTheContextsScreenAreNotAskedAgainOnRecreation() throws Exception {
		HttpServer server = AiStandIn.start(0);
		try {
			e_2.y(RuntimeEnvironment.getApplication(), true);
			// A contextId with suggest=true makes the screen ask for suggestions as soon as it is
			// set up, as it does when opened from ContextsActivity.
			ActivityController<ItemListActivity> c = Robolectric.buildActivity(ItemListActivity.class,
					new Intent().putExtra("contextId", beach).putExtra("suggest", true)).setup();
			idle();
			assertEquals(3, ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
			// recreate rebuilds the activity from its saved state; no snackbar may appear
			// afterwards, which shows the suggestions were not asked for again.
			c.recreate();
			idle();
			assertNull(c.get().findViewById(com.google.android.material.R.id.snackbar_text));
		} finally {
			server.stop(0);
		}
	}
}
