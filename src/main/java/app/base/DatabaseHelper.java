package app.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of LocalDataStore: holds the open database and the helper that opened it, and reads
 * columns by name.
 */
public class DatabaseHelper {

	public final Context context;
	public final SQLiteOpenHelper helper;
	// Not final: a restore closes it and sets it to null before the store is reopened.
	public SQLiteDatabase db;

	public DatabaseHelper(Context context, SQLiteOpenHelper helper) {
		this.context = context;
		this.helper = helper;
		this.db = helper.getWritableDatabase();
	}

	public static int getInt(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	public static int getId(Cursor c, String column) {
		return getInt(c, column);
	}

	public static boolean getBoolean(Cursor c, String column) {
		return getInt(c, column) != 0;
	}
}
