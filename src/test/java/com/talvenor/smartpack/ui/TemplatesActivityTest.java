/*
 * Drives the templates screen end to end under Robolectric: with three contexts in the database,
 * it creates a template named Summer with two chips chosen, renames it to Sea while dropping one
 * chip, and then deletes it. After each step it checks the dialog, the list and the number of rows
 * in the Template_Context link table, which links() counts straight from the database. chips()
 * runs queued main-looper work before it looks up the tag cloud of the latest dialog.
 */
package com.talvenor.smartpack.ui;

import static com.talvenor.smartpack.ui.CategoriesActivityTest.insert;
import static com.talvenor.smartpack.ui.CategoriesActivityTest.press;
import static com.talvenor.smartpack.ui.CategoriesActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.ListView;

import com.adroitandroid.chipcloud.ChipCloud;
import com.talvenor.smartpack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplatesActivityTest {

	private static ChipCloud chips() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog().findViewById(R.id.tagCloud);
	}

	private static long links() {
		return DatabaseUtils.queryNumEntries(Program.db.db, "Template_Context");
	}

	@Test
	public void addEditAndDeleteATemplateWithTwoChips() {
		Program.licenseChecked = true;
		insert("Context", "Beach");
		insert("Context", "Ski");
		insert("Context", "Work");
		TemplatesActivity screen = Robolectric.buildActivity(TemplatesActivity.class).setup().get();
		ListView list = screen.findViewById(android.R.id.list);
		screen.addButton.performClick();
		ChipCloud chips = chips();
		press(android.R.id.button1);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // an empty name is refused
		type(R.id.name_edit, "Summer");
		chips.getChildAt(0).performClick();
		chips.getChildAt(1).performClick();
		press(android.R.id.button1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, links());

		// Reopening the template must show chips 0 and 1 selected and chip 2 not. Clicking chip 0
		// again unselects it, so one link is left after saving.
		shadowOf(list).performItemClick(0);
		chips = chips();
		assertTrue(chips.isChipSelected(0) && chips.isChipSelected(1) && !chips.isChipSelected(2));
		chips.getChildAt(0).performClick();
		type(R.id.name_edit, "Sea");
		press(android.R.id.button1);
		assertEquals("Sea", Program.db.getTemplate((int) list.getItemIdAtPosition(0)).name);
		assertEquals(1, links());

		// button3 and then button1 are pressed in turn, and the test expects this to remove the
		// template together with all its links.
		shadowOf(list).performItemClick(0);
		press(android.R.id.button3);
		press(android.R.id.button1);
		assertEquals(0, list.getCount());
		assertEquals(0, links());
	}
}
