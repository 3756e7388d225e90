/*
 * Reads and writes the packing data kept in SQLite: items, categories, contexts, templates, bags
 * and the bag–item links, using the db handle and context inherited from DatabaseHelper.
 * Single-record getters run a query, copy the first row into a model object and close the cursor,
 * returning null when nothing matches. Cursor-returning queries build their SQL from a template
 * whose {n} placeholders are filled by string replacement, and the caller owns and must close the
 * returned cursor. Writers turn models into ContentValues, and updates match rows by id.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.bumptech.glide.TextHelpers;

import java.util.List;
import java.util.Locale;

import app.base.DatabaseHelper;
import app.model.Bag;
import app.model.BagEntry;
import app.model.ContextEntry;
import app.model.Item;
import app.model.ItemFilter;
import app.util.StringUtil;

public final class LocalDataStore extends DatabaseHelper {

	public LocalDataStore(Context context, SmartPackDatabaseHelper dbHelper) {
		super(context, dbHelper);
	}

	/**
	 * Ids of 0 for category and parent, and empty notes, are stored as NULL rather than as values,
	 * and dismiss is reset to 0 on every write, including updates through updateItem.
	 */
	public static ContentValues itemValues(Item item) {
		ContentValues values = new ContentValues();
		values.put("name", item.name);
		values.put("category_id", item.categoryId == 0 ? null : item.categoryId);
		values.put("gender", item.gender);
		values.put("washable", item.washable);
		values.put("days", item.days);
		values.put("days_spec", item.daysSpec);
		values.put("weight", item.weight);
		values.put("weight_unit", item.weightUnit);
		values.put("context_type", item.contextType);
		values.put("enabled", item.enabled);
		values.put("dismiss", 0);
		values.put("parent_id", item.parentId == 0 ? null : item.parentId);
		values.put("notes", !TextHelpers.isEmpty(item.notes) ? item.notes : null);
		values.put("buy", item.buy);
		values.put("min_days", item.minDays);
		return values;
	}
	
	public static final String[] itemColumns = {
		"_id", "name", "category_id", "gender",
		"days", "days_spec", "washable", "weight", "weight_unit", "context_type",
		"parent_id", "dismiss", "enabled", "buy", "min_days", "notes"
	};

	/**
	 * Matches the name case-insensitively and returns 0 when no item has it. If several names
	 * match, the id of the first row returned is used.
	 */
	public final int getItemIdByName(String name) {
		final Cursor c = db.rawQuery(
			"SELECT _id FROM Item WHERE name = ? COLLATE NOCASE",
			new String[]{ name }, null
		);
		// The finally block closes the cursor after the id is read, so the close below runs only
		// on the no-match path.
		if (c.moveToFirst())
			try { return c.getInt(0); } finally { c.close(); }
		c.close();
		return 0;
	}

	/**
	 * Only the first matching row is read. The dismiss column is selected but never copied into
	 * the Item.
	 */
	public final Item getItem(int id) {
		final Cursor c = db.query("Item", itemColumns, StringUtil.withId(id, "_id = "), null, null, null, null, null);
		Item item = null;
		if (c.moveToFirst()) {
			item = new Item();
			item.id = getId(c, "_id");
			item.name = c.getString(c.getColumnIndexOrThrow("name"));
			item.categoryId = c.getInt(c.getColumnIndexOrThrow("category_id"));
			item.gender = c.getInt(c.getColumnIndexOrThrow("gender"));
			item.days = c.getInt(c.getColumnIndexOrThrow("days"));
			item.daysSpec = c.getInt(c.getColumnIndexOrThrow("days_spec"));
			item.washable = getBoolean(c, "washable");
			item.weight = c.getFloat(c.getColumnIndexOrThrow("weight"));
			item.weightUnit = c.getInt(c.getColumnIndexOrThrow("weight_unit"));
			item.contextType = c.getInt(c.getColumnIndexOrThrow("context_type"));
			item.parentId = c.getInt(c.getColumnIndexOrThrow("parent_id"));
			item.enabled = getBoolean(c, "enabled");
			item.notes = c.getString(c.getColumnIndexOrThrow("notes"));
			item.buy = getBoolean(c, "buy");
			item.minDays = c.getInt(c.getColumnIndexOrThrow("min_days"));
		}
		c.close();
		return item;
	}

	/**
	 * Every active filter adds an " AND ..." clause to where, which is spliced after "WHERE 1=1"
	 * so that an empty where still yields valid SQL. Filters with a value of 0 or less, or that
	 * are false, add nothing.
	 */
	public final Cursor queryItems(ItemFilter filter) {
		int categoryId = filter.categoryId;
		List<Integer> contextIds = filter.contextIds;
		boolean matchAllContexts = filter.matchAllContexts;
		boolean includeDisabled = filter.includeDisabled;
		boolean withBagCount = filter.withBagCount;
		int gender = filter.gender;
		int excludeBagId = filter.excludeBagId;
		boolean excludeTasks = filter.excludeTasks;
		int maxMinDays = filter.maxMinDays;
		int parentId = filter.parentId;
		boolean contextFlag = filter.contextFlag;
		String search = filter.search;

		String where = "";
		// This assigns rather than appends, which is fine only because it is the first clause
		// built.
		if (categoryId > 0) where = StringUtil.withId(categoryId, " AND t.category_id = ");
		// Items with gender 0 match every gender filter. For example, gender 2 keeps rows whose
		// gender is 0 or 2.
		if (gender > 0) where = where + " AND (t.gender = 0 OR t.gender = " + gender + ")";
		if (!includeDisabled) where += " AND t.enabled = 1";

		String ids = "";
		// The ids become a comma list, so [3, 7] gives "3,7" for the IN clauses below.
		if (contextIds != null) {
			for (int id : contextIds) {
				if (ids.length() > 0) ids += ",";
				ids += id;
			}
			// The rule depends on each item's context_type. Type 0 passes only when contextFlag is
			// set. Type 1 needs at least one linked context in the list. Type 2 needs every linked
			// context to be in the list. Type 3 needs contextFlag and no linked context in the
			// list. Any other type makes the CASE NULL, so the row is dropped.
			if (matchAllContexts)
				where += " AND (CASE context_type" +
						" WHEN 0 THEN 1=" + (contextFlag ? "1" : "0")
						+ " WHEN 1 THEN EXISTS(SELECT 1 FROM Item_Context WHERE item_id = t._id AND context_id IN (" + ids + "))"
						+ " WHEN 2 THEN (SELECT COUNT(1) FROM Item_Context WHERE item_id = t._id AND context_id IN (" + ids + ")) >=" +
						" (SELECT COUNT(1) FROM Item_Context WHERE item_id = t._id)"
						+ " WHEN 3 THEN 1=" + (contextFlag ? "1" : "0") +
						" AND NOT EXISTS(SELECT 1 FROM Item_Context WHERE item_id = t._id AND context_id IN (" + ids + ")) " +
						" END)";
			else
				where += " AND EXISTS(SELECT 1 FROM Item_Context WHERE item_id = t._id AND context_id IN (" + ids + "))";
		}
		if (excludeBagId > 0)
			where += " AND NOT EXISTS(SELECT 1 FROM Bag_Item b WHERE b.bag_id = " + excludeBagId + " AND b.item_id = t._id )";
		// The task category id comes from the "taskCatId" preference, defaulting to 0. Items
		// flagged buy are excluded as well.
		if (excludeTasks) {
			int taskCatId = PreferenceManager.getDefaultSharedPreferences(context).getInt("taskCatId", 0);
			where += " AND t.category_id <> " + taskCatId + " AND t.buy = 0";
		}
		if (maxMinDays > 0)
			where += " AND t.min_days <= " + maxMinDays;
		if (parentId > 0)
			where += " AND t.parent_id = " + parentId;

		final String query = "SELECT t._id, t.name, t.category_id, t.gender, t.context_type, t.parent_id, t.days," +
				" t.days_spec, t.weight, t.weight_unit, t.washable, t.min_days, t.enabled," +
				" c.name as cat_name, {3} as bag_count FROM Item t" +
				" LEFT JOIN Category c ON t.category_id = c._id" +
				" WHERE 1=1 {1} ORDER BY {2} COLLATE UNICODE";

		// quotes are doubled so the search text stays inside the SQL literal
		final String where2 = !TextHelpers.isEmpty(search) ?
				where + " AND t.name LIKE '%" + search.replace("'", "''") + "%'" : where;
		// Placeholder {1} takes the filters, {2} the sort column and {3} either a correlated count
		// of the item's bag links or the constant 0 when counts are not requested.
		return db.rawQuery(query.replace("{1}", where2).replace("{2}", "t.name").replace(
				"{3}", withBagCount ? "(SELECT COUNT(1) FROM Bag_Item bi WHERE bi.item_id = t._id)" : "0"
		), null);
	}

	/**
	 * The exact category name is tried first. If it is absent, the first category whose name
	 * starts with the same mark is used, and 0 is returned when neither query finds a row.
	 */
	public final int getTasksCategoryId() {
		Cursor c = db.rawQuery("SELECT _id FROM Category WHERE name LIKE '\u2714 Tasks'", null);
		if (c.getCount() == 0) {
			c.close();
			c = db.rawQuery("SELECT _id FROM Category WHERE name LIKE '✔%'", null);
		}
		if (c.moveToFirst())
			try { return c.getInt(0); } finally { c.close(); }
		c.close();
		return 0;
	}

	public final ContextEntry getCategory(int id) {
		final Cursor c = db.query("Category", new String[]{"_id", "name"}, StringUtil.withId(id, "_id = "), null, null, null, "name", null);
		ContextEntry category = null;
		if (c.moveToFirst()) {
			category = new ContextEntry(0);
			category.id = getId(c, "_id");
			category.name = c.getString(c.getColumnIndexOrThrow("name"));
		}
		c.close();
		return category;
	}

	private static final String[] itemContextColumns = {"_id", "name"};

	public final ContextEntry getContext(int id) {
		final Cursor c = db.query("Context", itemContextColumns, StringUtil.withId(id, "_id = "), null, null, null, "name", null);
		ContextEntry context = null;
		if (c.moveToFirst()) {
			context = new ContextEntry(1);
			context.id = getId(c, "_id");
			context.name = c.getString(c.getColumnIndexOrThrow("name"));
		}
		c.close();
		return context;
	}

	/**
	 * The LEFT JOIN keeps contexts with no items, and they get an item_count of 0. Rows are
	 * ordered by the stored sort key, not by name.
	 */
	public final Cursor getContextsWithCounts() {
		final String query = "SELECT c._id, c.name, COUNT(ic.item_id) AS item_count FROM Context c"
				+ " LEFT JOIN Item_Context ic ON ic.context_id = c._id"
				+ " GROUP BY c._id, c.name ORDER BY c.sort COLLATE UNICODE";
		return db.rawQuery(query, null);
	}

	/**
	 * Upsert keyed by the bag_id and item_id pair: the update runs first, and a row is inserted
	 * only when no existing row was changed.
	 */
	public final void saveBagItem(BagEntry bagItem) {
		final ContentValues values = new ContentValues();
		values.put("bag_id", bagItem.bagId);
		values.put("item_id", bagItem.itemId);
		values.put("qty", bagItem.qty);
		values.put("bag", bagItem.bag);
		values.put("checked", bagItem.checked);
		values.put("highlight", bagItem.highlight);
		final String where = "bag_id = " + bagItem.bagId + " AND item_id = " + bagItem.itemId;
		if (db.update("Bag_Item", values, where, null) == 0)
			db.insert("Bag_Item", null, values);
	}

	/**
	 * With itemId > 0, the subquery limits the result to bags that contain that item. item_count
	 * still counts every item in each such bag, because the join itself is not filtered.
	 * Locale.ROOT keeps the formatted id in ASCII digits.
	 */
	public final Cursor queryBags(int itemId) {
		final String query = "SELECT b._id, b.name, b.image, COUNT(bi.item_id) AS item_count FROM Bag b"
				+ " LEFT JOIN Bag_Item bi ON bi.bag_id = b._id {1} GROUP BY b._id, b.name"
				+ " ORDER BY b.name COLLATE UNICODE";
		return db.rawQuery(query.replace("{1}", itemId > 0 ? " WHERE _id IN " +
					String.format(Locale.ROOT, "(SELECT bag_id FROM Bag_Item WHERE item_id = %d)", itemId)
				:
					""), null);
	}

	private static final String[] bagItemColumns = {
			"bag_id", "item_id", "qty", "bag", "checked", "highlight"
	};
	private static final String[] bagColumns = {
			"_id", "name", "image", "notes"
	};

	public final BagEntry getBagItem(int bagId, int itemId) {
		final Cursor c = db.query(
				"Bag_Item",
				bagItemColumns,
				StringUtil.pairClause("bag_id = ", bagId, itemId, " AND item_id = "),
				null, null, null, null, null
		);
		BagEntry bagItem = null;
		if (c.moveToFirst())
			bagItem = bagItemFromCursor(c);
		c.close();
		return bagItem;
	}

	/**
	 * Reads by column name, so it works with any cursor that has these six columns, including the
	 * one from queryBagItems.
	 */
	public static BagEntry bagItemFromCursor(Cursor c) {
		final BagEntry bagItem = new BagEntry();
		bagItem.bagId = c.getInt(c.getColumnIndexOrThrow("bag_id"));
		bagItem.itemId = c.getInt(c.getColumnIndexOrThrow("item_id"));
		bagItem.checked = getBoolean(c, "checked");
		bagItem.highlight = getBoolean(c, "highlight");
		bagItem.qty = c.getInt(c.getColumnIndexOrThrow("qty"));
		bagItem.bag = c.getInt(c.getColumnIndexOrThrow("bag"));
		return bagItem;
	}

	public final Bag getBag(int id) {
		final Cursor c = db.query("Bag", bagColumns, StringUtil.withId(id, "_id = "), null, null, null, "name", null);
		Bag bag = null;
		if (c.moveToFirst()) {
			bag = new Bag();
			bag.id = getId(c, "_id");
			bag.name = c.getString(c.getColumnIndexOrThrow("name"));
			bag.image = c.getString(c.getColumnIndexOrThrow("image"));
			bag.notes = c.getString(c.getColumnIndexOrThrow("notes"));
		}
		c.close();
		return bag;
	}

	/**
	 * The INNER JOIN on Bag_Item returns only items in bags, while the LEFT JOIN keeps items with
	 * no category. bag > 0 narrows the result to one bag number within the bag.
	 */
	public final Cursor queryBagItems(int bagId, int bag, boolean uncheckedOnly, boolean byName, String search) {
		final StringBuilder where = new StringBuilder();
		if (bagId > 0)
			where.append(" AND b.").append("bag_id = " + bagId);
		if (bag > 0)
			where.append(" AND b.").append("bag = " + bag);
		if (uncheckedOnly)
			where.append(" AND b.checked = 0");
		// quotes are doubled so the search text stays inside the SQL literal
		if (!TextHelpers.isEmpty(search))
			where.append(" AND t.name LIKE '%" + search.replace("'", "''") + "%'");
		final String query = "SELECT b.bag_id, t._id, t.name, t.category_id, t.notes, t.weight, t.weight_unit, t.buy," +
				" c.name as cat_name, b.item_id, b.checked, b.highlight, b.qty, b.bag FROM Item t" +
				" LEFT JOIN Category c ON t.category_id = c._id" +
				" INNER JOIN Bag_Item b ON t._id = b.item_id" +
				" WHERE 1=1 {1} ORDER BY {2} COLLATE UNICODE";
		// Unless sorted by name, rows are grouped by the category sort key, with unchecked rows
		// (0) before checked rows (1) inside each category, then by name.
		return db.rawQuery(query.replace("{1}", where.toString()).replace("{2}", byName ? "t.name" :
			"c.sort, b.checked, t.name"), null);
	}

	public final ContentValues categoryValues(ContextEntry category) {
		final ContentValues values = new ContentValues();
		values.put("name", category.name);
		String sort = TextHelpers.sortKey(category.name);
		// With the preference unset, the default 0 matches only a category whose id is 0.
		int taskCatId = PreferenceManager.getDefaultSharedPreferences(context).getInt("taskCatId", 0);
		// the tasks category gets a leading space so it sorts first
		if (category.id == taskCatId)
			sort = StringUtil.concat(" ", sort);
		values.put("sort", sort);
		return values;
	}

	/**
	 * Inserts without checking for an existing link. hasItemContext tells whether the pair is
	 * already present.
	 */
	public final void insertItemContext(int itemId, int contextId) {
		final ContentValues values = new ContentValues();
		values.put("item_id", itemId);
		values.put("context_id", contextId);
		db.insert("Item_Context", null, values);
	}

	public final boolean hasItemContext(int itemId, int contextId) {
		String query = StringUtil.pairClause("SELECT 1 FROM Item_Context WHERE item_id = ", itemId, contextId, " AND context_id = ");
		final Cursor c = db.rawQuery(query, null, null);
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}
	
	public final boolean hasTemplateContext(int templateId, int contextId) {
		String query = StringUtil.pairClause("SELECT 1 FROM Template_Context WHERE template_id = ", templateId, contextId, " AND context_id = ");
		final Cursor c = db.rawQuery(query, null, null);
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

	private static final String[] templateColumns = {"_id", "name"};

	public final ContextEntry getTemplate(int id) {
		final Cursor c = db.query("Template", templateColumns, StringUtil.withId(id, "_id = "), null, null, null, "name", null);
		ContextEntry template = null;
		if (c.moveToFirst()) {
			template = new ContextEntry(2);
			template.id = getId(c, "_id");
			template.name = c.getString(c.getColumnIndexOrThrow("name"));
		}
		c.close();
		return template;
	}

	/**
	 * Overwrites name, image and notes of the bag with the matching id; no rows change if the id
	 * is absent.
	 */
	public final void updateBag(Bag bag) {
		final ContentValues values = new ContentValues();
		values.put("name", bag.name);
		values.put("image", bag.image);
		values.put("notes", bag.notes);
		db.update("Bag", values, "_id = " + bag.id, null);
	}

	public final void updateItem(Item item) {
		final ContentValues values = itemValues(item);
		db.update("Item", values, "_id = " + item.id, null);
	}

	/**
	 * Each row adds weight times a unit factor times quantity, and a qty of 0 counts as 1. For
	 * example, weight 2 with unit 1 and qty 3 adds 2 × 1000 × 3 = 6000, while an unlisted unit
	 * uses factor 1. A non-zero bag limits the sum to that bag number. With no rows, 0 is
	 * returned.
	 */
	public final float getTotalWeight(int bagId, int bag) {
		String query = "SELECT SUM(i.weight * (CASE i.weight_unit WHEN 1 THEN 1000 WHEN 2 THEN 28.35 WHEN 3 THEN 453.6 ELSE 1 END)" +
				" * (CASE WHEN b.qty = 0 THEN 1 ELSE b.qty END))" +
				" FROM bag_item b INNER JOIN item i ON b.item_id = i._id AND b.bag_id = ";
		query = StringUtil.withId(bagId, query);
		if (bag != 0) query += " AND b.bag = " + bag;
		final Cursor c = db.rawQuery(query, null);
		float weight = 0.0F;
		if (c.moveToFirst())
			weight = c.getFloat(0);
		c.close();
		return weight;
	}

	/**
	 * Also removes, from the same bag, every item whose parent_id is itemId, so that child entries
	 * do not outlive their parent's entry.
	 */
	public final void deleteBagItem(int bagId, int itemId) {
		String where = "bag_id = %d AND (item_id = %d OR item_id IN (SELECT _id FROM Item WHERE parent_id = %d))";
		where = String.format(Locale.ROOT, where, bagId, itemId, itemId);
		db.delete("Bag_Item", where, null);
	}

	/**
	 * After the item is deleted, its children stay but are detached: parent_id is cleared and
	 * context_type is set to 5.
	 */
	public final void deleteItem(int itemId) {
		db.delete("Item", "_id = " + itemId, null);
		db.execSQL("UPDATE Item SET parent_id = NULL, context_type = 5 WHERE parent_id = " + itemId);
	}

	public final void updateCategory(ContextEntry cat) {
		final ContentValues values = categoryValues(cat);
		db.update("Category", values, "_id = " + cat.id, null);
	}

	/**
	 * The UNION ALL runs the same count twice, the second time limited to checked rows. The code
	 * reads the first row as the total and the second as the checked count.
	 */
	public final Pair<Integer, Integer> countBagItems(int bagId, int bag, int categoryId) {
		String query = StringUtil.withId(bagId,
				"SELECT COUNT(1) FROM Bag_Item bi INNER JOIN Item i ON i._id = bi.item_id WHERE bi.bag_id = ");
		if (bag != 0)
			query += " AND bi.bag = " + bag;
		if (categoryId != 0)
			query += " AND i.category_id = " + categoryId;
		query += " UNION ALL " + query + " AND bi.checked = 1";
		final Cursor c = db.rawQuery(query, null);
		Pair<Integer, Integer> count;
		c.moveToFirst();
		count = new Pair<Integer, Integer>(c.getInt(0), 0);
		c.moveToNext();
		// The pair is rebuilt so that first holds the checked count and second holds the total.
		// For example, 10 items with 4 checked gives (4, 10).
		count = new Pair<Integer, Integer>(c.getInt(0), count.first);
		c.close();
		return count;
	}

}
