/*
 * Checks the round trip of the translation screen. The screen shows item, category and context
 * names followed by the voice command words. Its speak button copies that text to the clipboard
 * and opens the web translator. When the user comes back, the screen takes the translated text
 * from the clipboard. back() mimics that return by pausing and resuming the activity and then
 * letting one second of main-looper time pass. The stop button saves the text and finishes the
 * screen, and a freshly built activity must show what was saved.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.talvenor.smartpack.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TranslateActivityTest {

	private String text(TranslateActivity activity) {
		return ((EditText) activity.findViewById(R.id.edit_text)).getText().toString();
	}

	private static ClipboardManager clipboard() {
		return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	// the user comes back to the screen, which looks at the clipboard a second later
	private static void back(ActivityController<TranslateActivity> controller) {
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	@Test
	public void translateEditSaveAndReadBack() {
		Program.db.db.execSQL("INSERT INTO Category (name) VALUES ('Clothes')");
		Program.db.db.execSQL("INSERT INTO Item (name) VALUES ('Socks'), ('Hat')");
		Program.db.db.execSQL("INSERT INTO Context (name) VALUES ('Beach')");
		// Any AsyncTask work now runs inline on the calling thread, so its results are in place
		// before the assertions that follow.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ActivityController<TranslateActivity> controller = Robolectric.buildActivity(TranslateActivity.class).setup();
		TranslateActivity activity = controller.get();
		// before any translation the clipboard is left alone
		clipboard().setPrimaryClip(ClipData.newPlainText("t", "other"));
		back(controller);
		// Hat comes before Socks although it was inserted later, so the items are not in insertion
		// order. Then come the category, the context and the fixed command words.
		assertEquals("Hat\nSocks\nClothes\nBeach\nok\nskip\nremove\nrepeat\nstop", text(activity));

		activity.findViewById(R.id.speak_button).performClick();
		// The whole text in the box is what goes to the clipboard, and the started activity
		// carries the translator's address as its data.
		assertEquals(text(activity), clipboard().getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("https://translate.google.com", shadowOf(activity).getNextStartedActivity().getDataString());
		// the translator hands its text back through the clipboard
		String translated = "Hut\nSocks\nClothes\nStrand\nGut\nskip\nremove\nrepeat\nstop";
		clipboard().setPrimaryClip(ClipData.newPlainText("t", translated));
		back(controller);
		assertEquals(translated, text(activity));

		// Finishing happens only after the queued main-looper work has run.
		activity.findViewById(R.id.stop_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		TranslateActivity again = Robolectric.buildActivity(TranslateActivity.class).setup().get();
		// Worked case: the fifth line, "Gut", stands where the command "ok" stood, and only that
		// line comes back lowercased. "Hut" and "Strand" replace item and context names, and they
		// keep their case.
		assertEquals(translated.replace("Gut", "gut"), text(again));
	}
}
