/*
 * Sets up process-wide state once at start: it loads the default preferences, applies the saved
 * theme, restores the licence flag from those preferences, opens the one data store and then
 * broadcasts a request to schedule alarms. Other code reaches all of this through the static
 * fields, so they hold values only after onCreate has run.
 */
package com.talvenor.smartpack.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.database.LocalDataStore;
import app.database.SmartPackDatabaseHelper;

/** The Application: the preferences, the one data store and the licence flag of the process. */
public class Program extends Application {

	public static final String DATABASE_NAME = "smartpack.db";
	public static final int DATABASE_VERSION = 43;

	public static SharedPreferences prefs;
	public static LocalDataStore db;
	public static boolean licensed;
	public static boolean licenseChecked;

	@Override
	public void onCreate() {
		super.onCreate();
		// The preferences come first: upgrading the database reads them.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The theme is stored as a string, so it is parsed here, and a value that is not a number
		// would throw.
		com.bumptech.glide.UiHelpers.applyTheme(Integer.parseInt(prefs.getString("theme", "0")));
		licensed = prefs.getBoolean("lflag", false);
		openDatabase(this);
		sendBroadcast(new android.content.Intent("com.talvenor.smartpack.action.SCHEDULE_ALARMS").setPackage(getPackageName()));
	}

	public static void openDatabase(Context app) {
		db = new LocalDataStore(app, new SmartPackDatabaseHelper(app, DATABASE_NAME, null, DATABASE_VERSION));
	}
}
