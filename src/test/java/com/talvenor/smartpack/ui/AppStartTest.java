/*
 * Starts MainActivity twice with the launcher intent. On an empty database the start must create
 * the Tasks category and go on to ListsActivity with new_list. After a list is added, the visible
 * texts of the packing screen are printed and its decor view is drawn into a bitmap. AsyncTasks
 * run inline, and idle() advances the main looper by three seconds, so delayed start work has
 * finished before each check.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start as the launcher does it (README's start command): the first start fills the
 * catalog and leads to a new list; once a list exists, its packing screen is printed and drawn to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	static void idle() {
		// idleFor advances the paused clock and runs delayed posts as well as queued ones, up to
		// three seconds ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/**
	 * Depth-first walk that appends the text of every visible, non-empty TextView, one per line.
	 */
	static void texts(View view, StringBuilder out) {
		// A view that is not visible is skipped together with its whole subtree, so only what the
		// screen shows is collected.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).length() > 0)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
	}

	@Test
	public void launcherStartFillsTheCatalogThenShowsTheList() throws Exception {
		// Runs AsyncTasks on the calling thread, so their work is done before idle returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity first = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
		assertTrue(Program.db.getTasksCategoryId() > 0);
		// The category id must also be saved under the taskCatId prefs key, which other screens
		// read.
		assertEquals(Program.db.getTasksCategoryId(), Program.prefs.getInt("taskCatId", 0));
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(ListsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("new_list", next.getStringExtra("action"));

		// a list with the first three catalog items, as the new-list dialog leaves it
		android.content.ContentValues bag = new android.content.ContentValues();
		bag.put("name", "Weekend");
		int listId = (int) Program.db.db.insert("Bag", null, bag);
		// Item ids 1 to 3 rely on the catalog fill having inserted rows from id 1 upward.
		for (int itemId = 1; itemId <= 3; itemId++) MainActivity.addItemToBag(listId, 0, itemId);
		Program.prefs.edit().putInt("lastBag", listId).commit();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idle();
		View screen = activity.getWindow().getDecorView();
		StringBuilder shown = new StringBuilder();
		texts(screen, shown);
		System.out.println(shown);
		assertTrue(shown.toString(), shown.toString().contains("Weekend"));
		// The adapter count includes section header rows; subtracting the size of sectionMap
		// leaves the three item rows.
		assertEquals(3, activity.listView.getAdapter().getCount() - ((app.ui.handlers.SectionedCursorAdapter) activity.listView.getAdapter()).sectionMap.size());

		// NATIVE graphics mode lets the decor view draw real pixels into this bitmap.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream png = new FileOutputStream(new File("target", "start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
	}
}
