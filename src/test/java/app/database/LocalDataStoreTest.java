/*
 * Tests the data store that Program opened, under Robolectric. Helpers put items, named rows and
 * list entries straight into its tables or through its own methods. Each test then checks a query,
 * a count or a weight against rows it built by hand. The last test writes a version 31 file by
 * hand and compares its columns after the upgrade with those of the current store.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.talvenor.smartpack.ui.Program;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.BagEntry;
import app.model.Item;
import app.model.ItemFilter;

@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {

	private final LocalDataStore store = Program.db;

	/**
	 * Inserts an enabled item with the given context type straight into Item, links it to each
	 * given context id and returns the new row id narrowed to int.
	 */
	private int item(String name, int contextType, int... contextIds) {
		Item item = new Item();
		item.name = name;
		item.contextType = contextType;
		item.enabled = true;
		int id = (int) store.db.insert("Item", null, LocalDataStore.itemValues(item));
		for (int contextId : contextIds) store.insertItemContext(id, contextId);
		return id;
	}

	/**
	 * Overwrites one column of one item with the value as text, or with SQL NULL when the value is
	 * null.
	 */
	private void set(int itemId, String column, Object value) {
		ContentValues values = new ContentValues();
		values.put(column, value == null ? null : value.toString());
		store.db.update("Item", values, "_id = " + itemId, null);
	}

	/**
	 * Inserts a row that holds only a name into the given table and returns its id.
	 */
	private int row(String table, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		return (int) store.db.insert(table, null, values);
	}

	/**
	 * Stores one list entry through saveBagItem; bag is the number that countBagItems and
	 * getTotalWeight take as their second argument.
	 */
	private void entry(int bagId, int itemId, int qty, int bag, boolean checked) {
		BagEntry e = new BagEntry();
		e.bagId = bagId;
		e.itemId = itemId;
		e.qty = qty;
		e.bag = bag;
		e.checked = checked;
		store.saveBagItem(e);
	}

	/**
	 * Collects the names a filter finds into a sorted set, so the assertions ignore query order
	 * and duplicate rows.
	 */
	private List<String> names(ItemFilter filter) {
		TreeSet<String> names = new TreeSet<>();
		try (Cursor c = store.queryItems(filter)) {
			while (c.moveToNext()) names.add(c.getString(c.getColumnIndexOrThrow("name")));
		}
		return new ArrayList<>(names);
	}

	@Test
	public void queryItemsAppliesEachContextRule() {
		int beach = row("Context", "Beach"), ski = row("Context", "Ski");
		// Context types as the assertions show them: 0 matches always, 1 needs any of its contexts
		// listed, 2 needs all of its contexts listed, and 3 matches unless its context is listed.
		item("always", 0);
		item("anyBeach", 1, beach);
		item("anySki", 1, ski);
		item("onlyBeach", 2, beach);
		item("beachAndSki", 2, beach, ski);
		item("exceptSki", 3, ski);
		item("exceptBeach", 3, beach);

		ItemFilter filter = new ItemFilter();
		filter.contextIds = Arrays.asList(beach);
		filter.matchAllContexts = true;
		filter.contextFlag = true;
		// With contextFlag set, types 0 and 3 also match; beachAndSki fails because Ski is not
		// listed, and exceptBeach fails because Beach is.
		assertEquals(Arrays.asList("always", "anyBeach", "exceptSki", "onlyBeach"), names(filter));
		filter.contextFlag = false;
		// Clearing contextFlag drops always and exceptSki, leaving only the items of types 1 and 2
		// whose rule Beach meets.
		assertEquals(Arrays.asList("anyBeach", "onlyBeach"), names(filter));
		// without the rules only items linked to a listed context are found
		filter.matchAllContexts = false;
		assertEquals(Arrays.asList("anyBeach", "beachAndSki", "exceptBeach", "onlyBeach"), names(filter));
	}

	@Test
	public void queryItemsFiltersGenderBagTasksDaysParentAndSearch() {
		// The tasks category's id is saved under taskCatId before the query that sets
		// excludeTasks.
		int tasks = row("Category", "\u2714 Tasks");
		Program.prefs.edit().putInt("taskCatId", tasks).commit();
		int clothes = row("Category", "Clothes");
		int any = item("any", 0);
		int man = item("man", 0);
		set(man, "gender", 1);
		set(item("woman", 0), "gender", 2);
		set(item("task", 0), "category_id", tasks);
		set(item("bought", 0), "buy", 1);
		set(item("long trip", 0), "min_days", 10);
		set(item("kid's hat", 0), "parent_id", man);
		set(item("archived", 0), "enabled", 0);
		// Every other item gets the Clothes category, so task is the only item in the tasks
		// category.
		store.db.execSQL("UPDATE Item SET category_id = " + clothes + " WHERE category_id IS NULL");
		int bag = row("Bag", "Trip");
		// Putting any in the list gives excludeBagId an item to drop.
		entry(bag, any, 1, 0, false);

		ItemFilter filter = new ItemFilter();
		filter.gender = 1;
		filter.excludeBagId = bag;
		filter.excludeTasks = true;
		filter.maxMinDays = 7;
		// Traced: woman fails gender 1 while gender 0 items pass, task goes on excludeTasks, any
		// is already in the list, long trip's 10 days exceed 7, bought has buy 1 and archived is
		// disabled, which leaves kid's hat and man.
		assertEquals(Arrays.asList("kid's hat", "man"), names(filter));

		filter = new ItemFilter();
		filter.parentId = man;
		// parentId keeps only the items whose parent_id is man.
		assertEquals(Arrays.asList("kid's hat"), names(filter));

		filter = new ItemFilter();
		// The search matches part of a name, and the apostrophe in the search text must not break
		// the query.
		filter.search = "d's";
		assertEquals(Arrays.asList("kid's hat"), names(filter));
		filter.search = "arch";
		// arch matches only the disabled item, so nothing is found until includeDisabled is set.
		assertEquals(new ArrayList<String>(), names(filter));
		filter.includeDisabled = true;
		assertEquals(Arrays.asList("archived"), names(filter));
	}

	@Test
	public void countBagItemsReturnsCheckedThenTotal() {
		int bag = row("Bag", "Trip");
		int shirts = row("Category", "Shirts");
		int a = item("a", 0), b = item("b", 0), c = item("c", 0);
		set(a, "category_id", shirts);
		set(b, "category_id", shirts);
		// a and b are in Shirts and c has no category; a and c are checked, and b and c are in bag
		// 2.
		entry(bag, a, 1, 0, true);
		entry(bag, b, 1, 2, false);
		entry(bag, c, 1, 2, true);

		Pair<Integer, Integer> all = store.countBagItems(bag, 0, 0);
		// Bag 0 and category 0 apply no filter: 2 checked out of all 3 entries.
		assertEquals(Integer.valueOf(2), all.first);
		assertEquals(Integer.valueOf(3), all.second);
		Pair<Integer, Integer> shirtsOnly = store.countBagItems(bag, 0, shirts);
		// Shirts only: a is checked out of a and b, so 1 of 2.
		assertEquals(Integer.valueOf(1), shirtsOnly.first);
		assertEquals(Integer.valueOf(2), shirtsOnly.second);
		Pair<Integer, Integer> bagTwo = store.countBagItems(bag, 2, 0);
		// Bag 2 only: c is checked out of b and c, so 1 of 2.
		assertEquals(Integer.valueOf(1), bagTwo.first);
		assertEquals(Integer.valueOf(2), bagTwo.second);
	}

	@Test
	public void getTotalWeightScalesUnitsAndCountsQtyZeroAsOne() {
		int bag = row("Bag", "Trip");
		int[] units = {0, 1, 2, 3};
		int[] qty = {0, 3, 2, 1};
		for (int i = 0; i < units.length; i++) {
			int id = item("w" + i, 0);
			set(id, "weight", 2);
			set(id, "weight_unit", units[i]);
			// Only the last item, the 2 lb one, goes in bag 1.
			entry(bag, id, qty[i], i == 3 ? 1 : 0, false);
		}
		// 2 g * 1 + 2 kg * 3 + 2 oz * 2 + 2 lb * 1, in grams
		assertEquals(2 + 6000 + 113.4 + 907.2, store.getTotalWeight(bag, 0), 0.01);
		// Bag 1 holds only the 2 lb item, so 2 times 453.6 g.
		assertEquals(907.2, store.getTotalWeight(bag, 1), 0.01);
	}

	@Test
	public void deletesTakeChildrenAlongOrOrphanThem() {
		int bag = row("Bag", "Trip"), other = row("Bag", "Other");
		int parent = item("camera", 0);
		// The child starts with context type 4 and parent_id set to the camera.
		int child = item("charger", 4);
		set(child, "parent_id", parent);
		for (int b : new int[]{bag, other}) {
			// Both lists hold parent and child, so the test can tell whether a delete reached the
			// other list.
			entry(b, parent, 1, 0, false);
			entry(b, child, 1, 0, false);
		}
		// on a phone set to Arabic, whose digits are not ASCII
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("ar"));
		try {
			// Both calls run with the Arabic default locale, and finally restores the old one, so
			// a failure cannot leave it set for later tests.
			store.queryBags(parent).close();
			store.deleteBagItem(bag, parent);
		} finally {
			Locale.setDefault(locale);
		}
		// Deleting the parent's entry from one list removes the child's entry from that list only.
		assertNull(store.getBagItem(bag, child));
		assertTrue(store.getBagItem(other, child) != null);

		store.deleteItem(parent);
		assertNull(store.getItem(parent));
		Item orphan = store.getItem(child);
		// The child survives deleteItem of its parent: its type 4 becomes 5 and its parent_id
		// becomes 0.
		assertEquals(5, orphan.contextType);
		assertEquals(0, orphan.parentId);
	}

	private static TreeSet<String> columns(SQLiteDatabase db) {
		TreeSet<String> columns = new TreeSet<>();
		for (String table : new String[]{"Category", "Context", "Bag", "Item", "Item_Context", "Bag_Item", "Template", "Template_Context"}) {
			try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
				while (c.moveToNext()) columns.add(table + "." + c.getString(1));
			}
		}
		return columns;
	}

	@Test
	public void upgradeFromVersion31ReachesTheNewSchema() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		// A version 31 file is written by hand, with one item of weight 1.5 and no weight_unit
		// column.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old.db"), null);
		old.execSQL("CREATE TABLE Category (_id INTEGER PRIMARY KEY, name TEXT, sort TEXT)");
		old.execSQL("CREATE TABLE Context (_id INTEGER PRIMARY KEY, name TEXT, sort TEXT)");
		old.execSQL("CREATE TABLE Bag (_id INTEGER PRIMARY KEY, name TEXT)");
		old.execSQL("CREATE TABLE Item (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, category_id INTEGER, gender INTEGER DEFAULT 0, days INTEGER, washable BOOLEAN DEFAULT 0, weight REAL DEFAULT 0, context_type INTEGER DEFAULT 0, parent_id INTEGER, enabled BOOLEAN DEFAULT 1, dismiss INTEGER DEFAULT 0)");
		old.execSQL("CREATE TABLE Item_Context (item_id INTEGER NOT NULL, context_id INTEGER NOT NULL)");
		old.execSQL("CREATE TABLE Bag_Item (bag_id INTEGER NOT NULL, item_id INTEGER NOT NULL, qty INTEGER, checked INTEGER DEFAULT 0, highlight INTEGER DEFAULT 0, PRIMARY KEY (bag_id, item_id))");
		old.execSQL("INSERT INTO Item (name, weight) VALUES ('boots', 1.5)");
		old.setVersion(31);
		old.close();
		// The old preference holds lbs before the upgrade runs.
		Program.prefs.edit().putString("weightUnit", "lbs").commit();

		// Opening the file with version 43 makes the helper upgrade it from 31.
		SQLiteDatabase upgraded = new SmartPackDatabaseHelper(context, "old.db", null, 43).getWritableDatabase();
		TreeSet<String> expected = columns(Program.db.db);
		// The upgraded file must hold exactly the current store's columns, none more and none
		// fewer.
		assertEquals(expected, columns(upgraded));
		try (Cursor c = upgraded.rawQuery("SELECT weight_unit FROM Item", null)) {
			c.moveToFirst();
			// The item's unit is taken from the lbs preference and stored as 3, the lb unit of
			// getTotalWeight.
			assertEquals(3, c.getInt(0));
		}
		// The preference itself is rewritten from lbs to lb.
		assertEquals("lb", Program.prefs.getString("weightUnit", null));
		upgraded.close();
	}
}
