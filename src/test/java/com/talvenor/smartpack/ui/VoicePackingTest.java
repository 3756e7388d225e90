/*
 * Tests hands-free packing on the main screen: the app speaks the list's items one at a time
 * through TextToSpeech, listens, and acts on the phrase it recognises. The @Before method builds a
 * list called Trip holding Apple, Book and Cap, grants the microphone permission, starts voice
 * mode from the menu through its dialog, and reports the speech engine as initialised by hand.
 * answer() plays one turn: it ends the current utterance and then hands the recognizer the phrase
 * as its only result. idle() advances the main looper by three seconds so that delayed steps also
 * run.
 */
package com.talvenor.smartpack.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AlertDialog;

import com.talvenor.smartpack.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.model.Item;
import app.database.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
public class VoicePackingTest {

	private int listId;
	private MainActivity activity;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Before
	public void startVoicePacking() {
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Program.prefs.edit().putBoolean("showTips2", false).commit();
		android.content.ContentValues bag = new android.content.ContentValues();
		bag.put("name", "Trip");
		// The id of the new Bag row serves as the list id. Each item is inserted from its own
		// values and added to this list with 0 as the middle argument, and lastBag points at the
		// list before MainActivity is built.
		listId = (int) Program.db.db.insert("Bag", null, bag);
		for (String name : new String[]{"Apple", "Book", "Cap"}) {
			Item item = new Item();
			item.name = name;
			item.enabled = true;
			MainActivity.addItemToBag(listId, 0, (int) Program.db.db.insert("Item", null, LocalDataStore.itemValues(item)));
		}
		Program.prefs.edit().putInt("lastBag", listId).commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		shadowOf(activity).clickMenuItem(R.id.menu_voice);
		// The check box is ticked before the positive button is pressed. The first test relies on
		// this when it starts voice mode a second time.
		ShadowDialog.getLatestDialog().findViewById(R.id.voice_check).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// the speech engine is ready
		shadowOf(tts()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
	}

	private TextToSpeech tts() {
		return ShadowTextToSpeech.getLastTextToSpeechInstance();
	}

	/** The utterance ends, the app listens, and the recognizer hears the phrase. */
	private void answer(String phrase) {
		// onDone is called with the current item's id as the utterance id, so the test expects the
		// app to tag each spoken item with its id.
		shadowOf(tts()).getUtteranceProgressListener().onDone(String.valueOf(activity.currentItemId));
		idle();
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		idle();
	}

	private int id(String name) {
		return Program.db.getItemIdByName(name);
	}

	@Test
	public void okRemoveAndStopActOnTheSpokenItems() {
		assertTrue(activity.voiceActive);
		// Trace of the turns: Apple is spoken first, and "OK" checks it and moves on to Book.
		// "remove" deletes Book from the list, so getBagItem gives null. "stop" ends voice mode
		// while Cap is still unchecked.
		assertEquals("Apple", shadowOf(tts()).getLastSpokenText());
		answer("OK");
		assertTrue(Program.db.getBagItem(listId, id("Apple")).checked);
		assertEquals("Book", shadowOf(tts()).getLastSpokenText());
		answer("remove");
		assertNull(Program.db.getBagItem(listId, id("Book")));
		assertEquals("Cap", shadowOf(tts()).getLastSpokenText());
		answer("stop");
		assertFalse(activity.voiceActive);
		assertFalse(Program.db.getBagItem(listId, id("Cap")).checked);
		// "Do not show again" was ticked: the next start needs no dialog
		int dialogs = ShadowDialog.getShownDialogs().size();
		shadowOf(activity).clickMenuItem(R.id.menu_voice);
		assertTrue(activity.voiceActive);
		// Equal counts before and after the menu click mean that no new dialog was shown.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void anUnknownPhraseRepeatsTheItem() {
		// The last spoken text is cleared first. Apple being spoken after "banana" then proves a
		// repeat, not text left over from setup.
		shadowOf(tts()).clearLastSpokenText();
		answer("banana");
		assertEquals("Apple", shadowOf(tts()).getLastSpokenText());
		assertFalse(Program.db.getBagItem(listId, id("Apple")).checked);
		assertTrue(activity.voiceActive);
	}
}
