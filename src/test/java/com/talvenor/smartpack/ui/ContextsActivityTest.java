/*
 * Tests the contexts screen with the dialog helpers of CategoriesActivityTest. One test adds,
 * renames and deletes a context and then checks, by a raw query, what happened to an item that
 * used it. The other checks that the suggestion checkbox behaves differently before and after
 * e_2.y is called.
 */
package com.talvenor.smartpack.ui;

import static com.talvenor.smartpack.ui.CategoriesActivityTest.position;
import static com.talvenor.smartpack.ui.CategoriesActivityTest.press;
import static com.talvenor.smartpack.ui.CategoriesActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bumptech.glide.e_2;
import com.talvenor.smartpack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ContextsActivityTest {

	@Test
	public void addRenameAndDeleteAContext() {
		Program.licenseChecked = true;
		ContextsActivity screen = Robolectric.buildActivity(ContextsActivity.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		screen.addButton.performClick();
		type(R.id.link, "Beach");
		press(android.R.id.button1);
		// The row id of the new Beach context links the Towel to it in Item_Context.
		long beach = list.getItemIdAtPosition(0);
		// Towel gets the fixed id 7 and context_type 1, so the delete below has an item to update.
		Program.db.db.execSQL("INSERT INTO Item (_id, name, context_type) VALUES (7, 'Towel', 1)");
		Program.db.db.execSQL("INSERT INTO Item_Context (item_id, context_id) VALUES (7, ?)", new Object[] {beach});

		shadowOf(list).performItemClick(0);
		type(R.id.link, "Sea");
		press(android.R.id.button1);
		// Renaming keeps a single row, so Sea is at position 0.
		assertEquals(0, position(list, "Sea"));
		shadowOf(list).performItemClick(0);
		press(android.R.id.button3);
		press(android.R.id.button1);
		assertEquals(0, list.getCount());
		// the towel's only context is gone: it now goes with no context
		assertEquals(5, DatabaseUtils.longForQuery(Program.db.db, "SELECT context_type FROM Item", null));
	}

	@Test
	public void suggestionsNeedTheLicence() {
		Program.licenseChecked = true;
		ContextsActivity screen = Robolectric.buildActivity(ContextsActivity.class).setup().get();
		screen.addButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(R.id.link, "Ski");
		CheckBox suggest = dialog.findViewById(R.id.templateCheckBox);
		suggest.performClick();
		// Before e_2.y is called the box does not stay checked, and a prompt opens instead.
		assertFalse(suggest.isChecked());
		press(android.R.id.button1); // the licence prompt's buy button
		// The prompt's button starts an activity with mode 1, the same mode DrawerTest's buy entry
		// uses.
		assertEquals(1, shadowOf(screen).getNextStartedActivity().getIntExtra("mode", 0));

		e_2.y(screen, true);
		suggest.performClick();
		assertTrue(suggest.isChecked());
		// The dialog kept from before is used, because the latest dialog may now be a different
		// one.
		dialog.findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent catalog = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemListActivity.class.getName(), catalog.getComponent().getClassName());
		// The catalog opens with suggest set for the new context.
		assertTrue(catalog.getBooleanExtra("suggest", false));
	}
}
