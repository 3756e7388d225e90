package com.bumptech.glide;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Pair;

import com.talvenor.smartpack.ui.Program;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import app.database.LocalDataStore;
import app.model.Item;

/**
 * The app's catalog text format (app code, not part of Glide). One record a line, fields split
 * by '|':
 * <pre>
 * C|category name
 * X|context name
 * T|template name|context,context
 * I|name|category|context,context|gender|days|days spec|washable 0/1|weight|weight unit|context type|min days|notes|parent item name
 * </pre>
 * Lines starting with '#' and empty lines are skipped.
 */
public final class CatalogText {

	private CatalogText() {
	}

	/** Writes the whole catalog to smartpack.txt in the app's external files folder; returns its path. */
	public static String exportCatalog(Context context) throws IOException {
		File file = new File(context.getExternalFilesDir(null), "smartpack.txt");
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			out.write("# SmartPack catalog\n");
			for (String table : new String[]{"Category", "Context"}) {
				Cursor c = Program.db.db.rawQuery("SELECT name FROM " + table + " ORDER BY sort COLLATE UNICODE", null);
				while (c.moveToNext()) out.write((table.equals("Category") ? "C|" : "X|") + c.getString(0) + "\n");
				c.close();
			}
			Cursor templates = Program.db.db.rawQuery("SELECT t.name, (SELECT GROUP_CONCAT(x.name) FROM Template_Context tc"
					+ " JOIN Context x ON x._id = tc.context_id WHERE tc.template_id = t._id) FROM Template t", null);
			while (templates.moveToNext()) out.write("T|" + templates.getString(0) + "|" + nonNull(templates.getString(1)) + "\n");
			templates.close();
			Cursor items = Program.db.db.rawQuery("SELECT i.name, c.name, (SELECT GROUP_CONCAT(x.name) FROM Item_Context ic"
					+ " JOIN Context x ON x._id = ic.context_id WHERE ic.item_id = i._id), i.gender, i.days, i.days_spec,"
					+ " i.washable, i.weight, i.weight_unit, i.context_type, i.min_days, i.notes, p.name"
					+ " FROM Item i LEFT JOIN Category c ON c._id = i.category_id LEFT JOIN Item p ON p._id = i.parent_id"
					+ " ORDER BY i.parent_id IS NOT NULL, i._id", null);
			while (items.moveToNext()) {
				StringBuilder line = new StringBuilder("I");
				for (int col = 0; col < 13; col++) {
					String value = col == 7 ? String.valueOf(items.getFloat(col)) : nonNull(items.getString(col));
					line.append('|').append(value.replace('\n', ' ').replace('|', '/'));
				}
				out.write(line.append('\n').toString());
			}
			items.close();
		}
		return file.getAbsolutePath();
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Reads a catalog in the app's format: UTF-8 when unicode is true, else the Chinese encoding
	 * GB18030. Names that exist already are reused; an item whose name exists is skipped. Returns
	 * (items imported, lines skipped).
	 */
	public static Pair<Integer, Integer> importCatalog(InputStream in, boolean unicode) {
		Charset charset = unicode ? StandardCharsets.UTF_8 : Charset.forName("GB18030");
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
		int imported = 0, skipped = 0;
		Program.db.db.beginTransaction();
		try {
			for (String line; (line = reader.readLine()) != null; ) {
				line = line.replace("\uFEFF", "").trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] fields = line.split("\\|", -1);
				try {
					if (fields[0].equals("C") && fields.length == 2) id("Category", fields[1]);
					else if (fields[0].equals("X") && fields.length == 2) id("Context", fields[1]);
					else if (fields[0].equals("T") && fields.length == 3) link("Template_Context", "template_id", id("Template", fields[1]), fields[2]);
					else if (fields[0].equals("I") && fields.length == 14 && item(fields)) imported++;
					else skipped++;
				} catch (NumberFormatException e) {
					skipped++;
				}
			}
			Program.db.db.setTransactionSuccessful();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			Program.db.db.endTransaction();
		}
		return new Pair<>(imported, skipped);
	}

	/** Inserts the item unless one of its name exists; returns whether it did. */
	private static boolean item(String[] fields) {
		Item item = new Item();
		item.name = fields[1];
		item.categoryId = fields[2].isEmpty() ? 0 : id("Category", fields[2]);
		item.gender = Integer.parseInt(fields[4]);
		item.days = Integer.parseInt(fields[5]);
		item.daysSpec = Integer.parseInt(fields[6]);
		item.washable = fields[7].equals("1");
		item.weight = Float.parseFloat(fields[8]);
		item.weightUnit = Integer.parseInt(fields[9]);
		item.contextType = Integer.parseInt(fields[10]);
		item.minDays = Integer.parseInt(fields[11]);
		item.notes = fields[12];
		item.parentId = fields[13].isEmpty() ? 0 : Program.db.getItemIdByName(fields[13]);
		item.enabled = true;
		if (Program.db.getItemIdByName(item.name) != 0) return false;
		link("Item_Context", "item_id", (int) Program.db.db.insert("Item", null, LocalDataStore.itemValues(item)), fields[3]);
		return true;
	}

	private static void link(String table, String column, int id, String contexts) {
		for (String name : contexts.split(",")) {
			if (name.trim().isEmpty()) continue;
			ContentValues values = new ContentValues();
			values.put(column, id);
			values.put("context_id", id("Context", name.trim()));
			Program.db.db.insert(table, null, values);
		}
	}

	/** The id of the row with this name, inserted when there is none. */
	private static int id(String table, String name) {
		Cursor c = Program.db.db.rawQuery("SELECT _id FROM " + table + " WHERE name = ?", new String[]{name});
		try {
			if (c.moveToFirst()) return c.getInt(0);
		} finally {
			c.close();
		}
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("sort", TextHelpers.sortKey(name));
		return (int) Program.db.db.insert(table, null, values);
	}
}
