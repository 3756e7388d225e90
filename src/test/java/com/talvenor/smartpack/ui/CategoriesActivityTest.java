/*
 * Tests the categories screen through its dialogs. Its static helpers press, type and position are
 * shared with ContextsActivityTest. press clicks a button of the latest dialog and drains the main
 * looper, so the save or delete and the list refresh finish before the next check. Rows are
 * inserted with both name and sort, and position finds a row by name after a save has moved it.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvenor.smartpack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {

	/** button1 is OK, button3 the dialog's third button (delete). */
	static void press(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(int field, String text) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(field)).setText(text);
	}

	static int position(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++)
			if (((Cursor) list.getItemAtPosition(i)).getString(1).equals(name)) return i;
		return -1;
	}

	static int insert(String table, String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("sort", name);
		return (int) Program.db.db.insert(table, null, values);
	}

	@Test
	public void addRenameAndDeleteACategory() {
		// With licenseChecked true, the screen starts no licence check activity of its own.
		Program.licenseChecked = true;
		int clothes = insert("Category", "Clothes");
		Program.db.db.execSQL("INSERT INTO Item (name, category_id) VALUES ('Socks', ?)", new Object[] {clothes});
		CategoriesActivity screen = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		// The action view of the first row shows how many items use the category; here that is
		// one, Socks.
		TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.action);
		assertEquals("1", count.getText().toString());
		count.performClick();
		// Tapping the count starts an activity that receives the category as categoryId.
		assertEquals(clothes, shadowOf(screen).getNextStartedActivity().getIntExtra("categoryId", 0));

		screen.addButton.performClick();
		press(android.R.id.button1); // an empty name saves nothing
		assertEquals(1, list.getCount());
		screen.addButton.performClick();
		type(R.id.link, "Shoes");
		press(android.R.id.button1);
		assertEquals(2, list.getCount());

		// The position is looked up again because a saved name can move the row.
		shadowOf(list).performItemClick(position(list, "Shoes"));
		type(R.id.link, "Boots");
		press(android.R.id.button1);
		shadowOf(list).performItemClick(position(list, "Boots"));
		// The delete button opens a confirmation, and its OK removes Boots.
		press(android.R.id.button3);
		press(android.R.id.button1);
		assertEquals(1, list.getCount());
		assertEquals(0, position(list, "Clothes"));
	}

	@Test
	public void theTasksCategoryHasNoDeleteButton() {
		// The category saved under taskCatId is the one whose dialog hides the delete button.
		Program.prefs.edit().putInt("taskCatId", insert("Category", "Tasks")).commit();
		CategoriesActivity screen = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
		shadowOf((ListView) screen.findViewById(android.R.id.list)).performItemClick(0);
		assertNotEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).getVisibility());
	}
}
