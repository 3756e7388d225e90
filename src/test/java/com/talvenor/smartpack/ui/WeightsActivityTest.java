/*
 * Tests the weights screen, which lists and totals the weights of a packing list's items. entry()
 * writes the test data straight to the database: an item with a category of its own, a weight in a
 * given unit, and a BagEntry holding the quantity and bag number. The first test opens the screen
 * from the packing screen's menu, checks the rows and the total, edits one weight in the dialog
 * and checks that the total and the order follow. The second test opens the screen for a single
 * bag, with pounds as the display unit.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvenor.smartpack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.model.BagEntry;

@RunWith(RobolectricTestRunner.class)
public class WeightsActivityTest {

	private int list;

	// an item (with a category of its own) of one list, with its weight, weight unit (0 g, 1 kg, 3 lb), quantity and bag
	private int entry(String name, double weight, int unit, int qty, int bag) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		// list is 0 only before the first call, so the first item's name also names the list. The
		// same values, still holding only the name, then create the category, and the weight
		// fields are added after that.
		if (list == 0) list = (int) Program.db.db.insert("Bag", null, values);
		values.put("category_id", Program.db.db.insert("Category", null, values));
		values.put("weight", weight);
		values.put("weight_unit", unit);
		BagEntry e = new BagEntry();
		e.bagId = list;
		e.itemId = (int) Program.db.db.insert("Item", null, values);
		e.qty = qty;
		e.bag = bag;
		Program.db.saveBagItem(e);
		return e.itemId;
	}

	private static String text(WeightsActivity weights, int id) {
		return ((TextView) weights.findViewById(id)).getText().toString();
	}

	private static String row(ListView rows, int position) {
		return ((TextView) rows.getChildAt(position).findViewById(R.id.name)).getText() + " "
				+ ((TextView) rows.getChildAt(position).findViewById(R.id.count)).getText();
	}

	@Test
	public void weightsFromThePackingScreenAndAnEditChangesTheTotal() {
		entry("Boots", 1.2, 1, 1, 0);
		entry("Socks", 100, 0, 3, 0);
		int shirt = entry("Shirt", 250, 0, 0, 0);
		Program.prefs.edit().putBoolean("showTips2", false).commit();
		MainActivity packing = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("listId", list)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(packing).clickMenuItem(R.id.menu_weights);
		WeightsActivity weights = Robolectric.buildActivity(WeightsActivity.class, shadowOf(packing).getNextStartedActivity()).setup().get();

		ListView rows = weights.findViewById(android.R.id.list);
		// Worked totals: Boots 1.2 kg × 1, Socks 100 g × 3 = 0.3 kg, and Shirt 0.25 kg with
		// quantity 0. The expected total, 1.2 + 0.3 + 0.25 = 1.75, counts the zero quantity as
		// one. Shirt sits below Socks (0.3 kg), so rows follow weight times quantity, heaviest
		// first.
		assertEquals("Boots 1.2 kg", row(rows, 0));
		assertEquals("Shirt 0.25 kg", row(rows, 2));
		assertEquals("1.75 kg", text(weights, R.id.grams_view));

		// The row's id argument is the Shirt item id, and the click opens the edit dialog for that
		// item.
		rows.performItemClick(rows.getChildAt(2), 2, shirt);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.weight_edit)).setText("0.5");
		((Spinner) dialog.findViewById(R.id.unit_spinner)).setSelection(1);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 1.2 + 0.3 + 0.5 = 2.0 is shown as "2 kg", without a decimal part. Shirt, now at 0.5 kg,
		// moves above Socks to position 1.
		assertEquals("2 kg", text(weights, R.id.grams_view));
		assertEquals("Shirt 0.5 kg", row(rows, 1));

		// The home button must start MainActivity.
		shadowOf(weights).clickMenuItem(android.R.id.home);
		assertEquals(MainActivity.class.getName(), shadowOf(weights).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void oneBagInPounds() {
		// The Tent weighs 2 in unit 3 (pounds) and sits in bag 2, while the Boots are in bag 1.
		// Asking for bag 2 leaves one row, with the title "Bag weight" and a total of 2 lb.
		entry("Tent", 2, 3, 1, 2);
		entry("Boots", 1.2, 1, 1, 1);
		Program.prefs.edit().putString("weightUnit", "lb").commit();
		WeightsActivity weights = Robolectric.buildActivity(WeightsActivity.class,
				new Intent().putExtra("listId", list).putExtra("bagNumber", 2)).setup().get();
		assertEquals(1, ((ListView) weights.findViewById(android.R.id.list)).getCount());
		assertEquals("Bag weight", text(weights, R.id.name_view));
		assertEquals("2 lb", text(weights, R.id.grams_view));
	}
}
