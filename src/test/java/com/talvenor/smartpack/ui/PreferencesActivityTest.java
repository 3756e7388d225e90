/*
 * Checks the settings screen, a framework preference list, under Robolectric. tap clicks a row by
 * position, pick answers a list preference's choice dialog, backupScreen opens the nested backup
 * screen, and snackbar reads the message after a backup or restore. Before each test, AppCompat's
 * static delegate list is cleared and the screen is built through an ActivityController, which
 * close destroys, so a theme change recreates only this screen. Row positions are fixed: 0 theme,
 * 1 weight unit, 2 reminders, 7 backup and restore.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.e_2;
import com.talvenor.smartpack.R;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

	/**
	 * Kept so the recreated screen can be fetched again after a theme change, and destroyed in
	 * close.
	 */
	private ActivityController<PreferencesActivity> screen;
	private PreferencesActivity activity;

	@Before
	public void open() throws Exception {
		// Screens that earlier test classes left open are still on AppCompat's static list, and a
		// theme change would recreate them: only this test's screen belongs there.
		java.lang.reflect.Field open = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
		open.setAccessible(true);
		((java.util.Collection<?>) open.get(null)).clear();
		ItemListActivityTest.forgetEarlierTests();
		screen = Robolectric.buildActivity(PreferencesActivity.class).setup();
		activity = screen.get();
	}

	/** Closes the screen, so a later theme change does not recreate it in another test. */
	@After
	public void close() {
		screen.destroy();
	}

	/** Taps the entry at this position of the list, as a finger on the row would. */
	private static void tap(ListView list, int position) {
		// The view may be null because the click is routed by position alone.
		list.performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(int position, int choice) {
		tap(activity.getListView(), position);
		// clickOnItem selects the choice in the preference's list dialog, which stores it.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens "Backup and restore" and taps its entry 0 (backup) or 1 (restore). */
	private Dialog backupScreen(int entry) {
		tap(activity.getListView(), 7);
		// The nested screen shows in its own dialog, reached through the parent of the backup
		// preference.
		Dialog nested = ((PreferenceScreen) activity.findPreference("backup").getParent()).getDialog();
		tap(nested.findViewById(android.R.id.list), entry);
		return nested;
	}

	private String snackbar() {
		// Half a second lets the snackbar appear before its text is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return ((TextView) activity.getWindow().getDecorView()
				.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
	}

	@Test
	public void themeAndWeightUnitShowTheirChoice() {
		// Theme row, third choice: dark.
		pick(0, 2);
		// the dark theme recreates the screen
		activity = screen.get();
		assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
		// Weight unit row, second choice: lb.
		pick(1, 1);

		assertEquals(activity.getString(R.string.theme_dark), activity.findPreference("theme").getSummary());
		assertEquals("lb", activity.findPreference("weightUnit").getSummary());
		assertEquals("lb", Program.prefs.getString("weightUnit", null));
	}

	@Test
	public void remindersNeedTheLicence() {
		CheckBoxPreference reminders = (CheckBoxPreference) activity.findPreference("enableReminders");
		boolean before = reminders.isChecked();

		// The reminders row at position 2 is tapped without a licence.
		tap(activity.getListView(), 2);

		// The checkbox keeps its state, and a dialog explains that a licence is needed.
		assertEquals(before, reminders.isChecked());
		assertEquals(activity.getString(R.string.licence_needed), ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void restoreBringsTheBackupBack() {
		e_2.y(activity, true);
		ContentValues values = new ContentValues();
		values.put("name", "Diving gear");
		// A category added after startup must come back through a backup, delete and restore.
		int id = (int) Program.db.db.insert("Category", null, values);

		backupScreen(0);
		assertEquals(activity.getString(R.string.success), snackbar());
		// The snackbar action shares the backup through a chooser whose wrapped intent carries the
		// file as a stream from the app's FileProvider authority.
		activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.talvenor.smartpack.fileprovider",
				((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
		Program.db.db.delete("Category", "_id = ?", new String[] {String.valueOf(id)});

		// Restore asks for confirmation before it runs.
		backupScreen(1);
		((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(activity.getString(R.string.smartpack_restore_success), snackbar());
		// After the restore, MainActivity is started from the application context following a
		// delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals("Diving gear", Program.db.getCategory(id).name);
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void restoreOfAFileThatIsNoDatabaseFails() throws Exception {
		e_2.y(activity, true);
		// A plain text file in the cache, which the restore must reject.
		File text = new File(activity.getCacheDir(), "notes.txt");
		try (FileWriter w = new FileWriter(text)) {
			w.write("socks, shirts");
		}

		Dialog nested = backupScreen(1);
		// Restore first asks for a document; the text file's Uri is handed back as the result.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		shadowOf(activity).receiveResult(picker, PreferencesActivity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));

		assertEquals(activity.getString(R.string.failed), snackbar());

		// the sub-screen's toolbar shows the up arrow, and a tap on it closes the sub-screen
		Toolbar bar = nested.findViewById(R.id.toolbar);
		assertNotNull(bar.getNavigationIcon());
		// The up arrow is the toolbar's ImageButton child.
		for (int i = 0; i < bar.getChildCount(); i++)
			if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
		assertFalse(nested.isShowing());
	}
}
