/*
 * Exercises the buy list screen. setUp fills a Food category with three items and opens
 * BuyListActivity with its item picker already showing. The tests then add items through that
 * picker or through the catalog screen, and check rows off. list() drains the main looper and lays
 * the ListView out by hand, because without a layout pass the list has no child views to click.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvenor.smartpack.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BuyListActivityTest {

	private BuyListActivity activity;
	private int milk;

	@Before
	public void setUp() {
		ContentValues values = new ContentValues();
		values.put("name", "Food");
		// The Category insert returns its id, which is stored as category_id; the same
		// ContentValues then carries name and category_id into each Item insert.
		values.put("category_id", Program.db.db.insert("Category", null, values));
		values.put("name", "Milk");
		// Only Milk's id is kept; Bread and Soap are reached by name or by position.
		milk = (int) Program.db.db.insert("Item", null, values);
		values.put("name", "Bread");
		Program.db.db.insert("Item", null, values);
		values.put("name", "Soap");
		Program.db.db.insert("Item", null, values);
		// the check sound is a medium the player knows
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		activity = Robolectric.buildActivity(BuyListActivity.class).setup().get();
		// Tapping add in setUp leaves the picker dialog open for every test.
		activity.findViewById(R.id.addButton).performClick();
	}

	private ListView list() {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = activity.findViewById(android.R.id.list);
		// A fixed 480 by 800 layout makes the adapter create child views, so getChildAt returns
		// rows.
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void addTwoItemsFromThePickerAndCheckOneOff() {
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		// rows by name: Bread, Milk, Soap
		picker.getListView().performItemClick(null, 1, 0);
		picker.getListView().performItemClick(null, 2, 0);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView list = list();
		assertEquals(2, list.getCount());

		list.getChildAt(0).findViewById(R.id.checkbox).performClick();
		TextView name = list.getChildAt(0).findViewById(R.id.item_name);
		assertEquals("Milk", name.getText().toString());
		// Checking strikes the name through at once and clears Milk's buy flag.
		assertTrue((name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertFalse(Program.db.getItem(milk).buy);
		// unchecked again at once, Milk stays on the buy list; checked once more, it goes
		list.getChildAt(0).findViewById(R.id.checkbox).performClick();
		assertTrue(Program.db.getItem(milk).buy);
		list().getChildAt(0).findViewById(R.id.checkbox).performClick();
		// After half a second of looper time only Soap is left, so the removal of the checked row
		// waits on time that the looper must advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, list().getCount());

		// The same ListView has been laid out again, so child 0 is now the Soap row.
		list.getChildAt(0).findViewById(R.id.search_item).performClick();
		// The search button starts an activity whose data is a shopping search for the item's
		// name.
		assertEquals("https://www.google.com/search?q=Soap&tbm=shop", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aNewItemFromTheCatalogIsMarked() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent catalog = shadowOf(activity).getNextStartedActivity();
		assertEquals(ItemListActivity.class.getName(), catalog.getComponent().getClassName());
		assertEquals(1, catalog.getIntExtra("action", 0));
		// Returning RESULT_OK with Milk's id puts Milk on the list.
		shadowOf(activity).receiveResult(catalog, Activity.RESULT_OK, new Intent().putExtra("itemId", milk));
		assertEquals(1, list().getCount());
	}
}
