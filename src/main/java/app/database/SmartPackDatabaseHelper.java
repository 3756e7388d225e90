/*
 * Creates the SQLite schema for a fresh database and migrates older databases step by step to the
 * current layout. onConfigure runs first on every open, so the foreign keys are on before onCreate
 * or onUpgrade runs. onCreate builds all eight tables in their current shape. onUpgrade runs, in
 * ascending order, each step whose threshold is above the old version. Some steps also rewrite
 * shared preferences through Program.prefs, which must already be set up when an upgrade runs.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Locale;

import com.talvenor.smartpack.ui.Program;

public final class SmartPackDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The version passed here is what SQLiteOpenHelper compares with the stored one to pick
     * onCreate or onUpgrade, so raising it requires a matching step in onUpgrade.
     */
    public SmartPackDatabaseHelper(Context context, String str, SQLiteDatabase.CursorFactory cursorFactory, int i) {
        super(context, str, cursorFactory, i);
    }

    @Override
    public final void onConfigure(SQLiteDatabase sQLiteDatabase) {
        // The ON DELETE actions of the schema (a deleted list takes its entries along, a deleted
        // context its links) need foreign keys on.
        sQLiteDatabase.setForeignKeyConstraintsEnabled(true);
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE Category (_id INTEGER PRIMARY KEY, name TEXT, sort TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE Context (_id INTEGER PRIMARY KEY, name TEXT, sort TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE Bag (_id INTEGER PRIMARY KEY, name TEXT, notes TEXT, image TEXT)");
        // Deleting a category sets category_id to NULL, so items survive it; parent_id has no
        // REFERENCES clause, so no delete rule is enforced for it.
        sQLiteDatabase.execSQL("CREATE TABLE Item (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, category_id INTEGER REFERENCES Category(_id) ON DELETE SET NULL, gender INTEGER DEFAULT 0, days INTEGER, days_spec INTEGER, washable BOOLEAN DEFAULT 0, weight REAL DEFAULT 0, weight_unit INTEGER DEFAULT 0, context_type INTEGER DEFAULT 0, parent_id INTEGER, enabled BOOLEAN DEFAULT 1, dismiss INTEGER DEFAULT 0, buy BOOLEAN DEFAULT 0, min_days INTEGER DEFAULT 0, notes TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE Item_Context (item_id INTEGER NOT NULL REFERENCES Item(_id) ON DELETE CASCADE, context_id INTEGER NOT NULL REFERENCES Context(_id) ON DELETE CASCADE)");
        // The composite primary key allows an item at most once per bag; repeated copies are
        // counted in qty instead.
        sQLiteDatabase.execSQL("CREATE TABLE Bag_Item (bag_id INTEGER NOT NULL REFERENCES Bag(_id) ON DELETE CASCADE, item_id INTEGER NOT NULL REFERENCES Item(_id) ON DELETE CASCADE, qty INTEGER, checked INTEGER DEFAULT 0, highlight INTEGER DEFAULT 0, bag INTEGER DEFAULT 0,  PRIMARY KEY (bag_id, item_id))");
        sQLiteDatabase.execSQL("CREATE TABLE Template (_id INTEGER PRIMARY KEY, name TEXT, sort TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE Template_Context (template_id INTEGER NOT NULL REFERENCES Template(_id) ON DELETE CASCADE, context_id INTEGER NOT NULL REFERENCES Context(_id) ON DELETE CASCADE)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        Log.w("SmartPack", "Upgrading database from version " + i + " to " + i2);
        // Each guard is checked on its own, so a database several versions behind gets every later
        // step once; for example, from version 36 the steps for 37, 38, 39, 40, 42 and 43 run. The
        // empty catch blocks let a step such as adding a column that already exists fail without
        // stopping the later steps.
        if (i < 32) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE Item ADD COLUMN notes TEXT");
            } catch (Exception e) {
            }
        }
        if (i < 33) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE Item ADD COLUMN buy BOOLEAN DEFAULT 0");
            } catch (Exception e2) {
            }
        }
        if (i < 34) {
            // This step sits outside any try, so a failure writing the preferences ends onUpgrade
            // with an exception.
            Program.prefs.edit().putBoolean("showTips1", false).putBoolean("showTips2", false).commit();
        }
        if (i < 35) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE Item ADD COLUMN min_days INTEGER DEFAULT 0");
            } catch (Exception e3) {
            }
        }
        if (i < 36) {
            try {
                sQLiteDatabase.execSQL("UPDATE Context SET sort = TRIM(sort)");
                // The category whose id is stored under taskCatId keeps its sort value untrimmed;
                // when the preference is unset the default 0 is used.
                sQLiteDatabase.execSQL("UPDATE Category SET sort = TRIM(sort) WHERE _id <> " + Program.prefs.getInt("taskCatId", 0));
            } catch (Exception e4) {
            }
        }
        if (i < 37) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE Bag ADD COLUMN image TEXT");
            } catch (Exception e5) {
            }
        }
        if (i < 38) {
            // Unlike its neighbours, this step and the one for 42 are not wrapped, so an error
            // here propagates out of onUpgrade.
            sQLiteDatabase.execSQL("ALTER TABLE Bag ADD COLUMN notes TEXT");
        }
        if (i < 39) {
            // These definitions are the same as the ones in onCreate, so upgraded and fresh
            // databases end up with identical Template tables.
            sQLiteDatabase.execSQL("CREATE TABLE Template (_id INTEGER PRIMARY KEY, name TEXT, sort TEXT)");
            sQLiteDatabase.execSQL("CREATE TABLE Template_Context (template_id INTEGER NOT NULL REFERENCES Template(_id) ON DELETE CASCADE, context_id INTEGER NOT NULL REFERENCES Context(_id) ON DELETE CASCADE)");
        }
        if (i < 40) {
            try {
                // The stored unit is normalised: "lbs" becomes "lb", and any other value,
                // including the default, becomes "kg".
                String string = Program.prefs.getString("weightUnit", "kg");
                String str = "lb";
                if (!string.equals("lbs")) {
                    str = "kg";
                }
                Program.prefs.edit().putString("weightUnit", str).commit();
                sQLiteDatabase.execSQL("ALTER TABLE Item ADD COLUMN weight_unit INTEGER DEFAULT 0");
                // Only items that already have a weight are stamped; for example, a "lbs"
                // preference gives 3, anything else gives 1, and weightless items keep the default
                // 0. Locale.ROOT keeps the formatted digits ASCII inside the SQL.
                sQLiteDatabase.execSQL(String.format(Locale.ROOT, "UPDATE Item SET weight_unit = %d WHERE weight > 0", new Object[]{Integer.valueOf(str.equals("lb") ? 3 : 1)}));
            } catch (Exception e6) {
            }
        }
        // No step uses threshold 41, so a database at version 40 or 41 goes straight to these last
        // two steps.
        if (i < 42) {
            sQLiteDatabase.execSQL("ALTER TABLE Bag_Item ADD COLUMN bag INTEGER DEFAULT 0");
        }
        if (i < 43) {
            try {
                sQLiteDatabase.execSQL("ALTER TABLE Item ADD COLUMN days_spec INTEGER");
            } catch (Exception e7) {
            }
        }
    }
}
