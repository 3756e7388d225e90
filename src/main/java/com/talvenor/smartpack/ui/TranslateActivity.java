/*
 * Gathers the names of every item, category and context, followed by five voice command phrases,
 * into one newline-separated text in an EditText. Ids go into itemIds, categoryIds and listIds in
 * the same order as their names are appended. The speak and stop buttons both go to
 * TranslateClickListener, with 0 and 1. isTranslating is carried across recreation in the saved
 * state, and onResume schedules DispatchRunnable one second later.
 */
package com.talvenor.smartpack.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.talvenor.smartpack.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.model.ItemFilter;

import app.ui.handlers.TranslateClickListener;

import app.tasks.DispatchRunnable;

import focus.FocusUtils;

public class TranslateActivity extends AppCompatActivity {
    public final ArrayList itemIds = new ArrayList<>();
    public final ArrayList categoryIds = new ArrayList<>();
    public final ArrayList listIds = new ArrayList<>();

    public EditText editText;
    public boolean isTranslating;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);

        setContentView(R.layout.activity_translate);

        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        StringBuilder list = new StringBuilder();

        // Passes queryItems an ItemFilter built with no settings.
        Cursor c = Program.db.queryItems(new ItemFilter());
        while (c.moveToNext()) {
            int itemId = c.getInt(c.getColumnIndexOrThrow("_id"));
            String itemName = c.getString(c.getColumnIndexOrThrow("name"));
            itemIds.add(itemId);
            list.append(itemName).append(System.lineSeparator());
        }
        c.close();

        // The LEFT JOIN keeps categories that have no items, so every category gets a line; the
        // order follows the sort column with UNICODE collation.
        String sql = "SELECT c._id, c.name, COUNT(i._id) AS item_count FROM Category c LEFT JOIN Item i ON i.category_id = c._id GROUP BY c._id, c.name ORDER BY c.sort COLLATE UNICODE";
        c = Program.db.db.rawQuery(sql, null);
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndexOrThrow("_id"));
            String itemName = c.getString(c.getColumnIndexOrThrow("name"));
            categoryIds.add(id);
            list.append(itemName).append(System.lineSeparator());
        }
        c.close();

        c = Program.db.getContextsWithCounts();
        while (c.moveToNext()) {
            int id = c.getInt(c.getColumnIndexOrThrow("_id"));
            String itemName = c.getString(c.getColumnIndexOrThrow("name"));
            listIds.add(id);
            list.append(itemName).append(System.lineSeparator());
        }
        c.close();

        // Each phrase comes from its stored preference or, when that is unset, from the matching
        // localized string; the last phrase has no trailing line separator.
        String voiceInput = Program.prefs.getString("voice_ok", getString(R.string.ttsPhrase_ok)) + System.lineSeparator()
                + Program.prefs.getString("voice_skip", getString(R.string.ttsPhrase_next)) + System.lineSeparator()
                + Program.prefs.getString("voice_remove", getString(R.string.ttsPhrase_delete)) + System.lineSeparator()
                + Program.prefs.getString("voice_repeat", getString(R.string.ttsPhrase_repeat)) + System.lineSeparator()
                + Program.prefs.getString("voice_stop", getString(R.string.ttsPhrase_finish));
        list.append(voiceInput);

        editText = findViewById(R.id.edit_text);

        final String listString = list.toString();
        editText.setText(listString);
        // Scrolls back to the top so the text opens at its first line.
        editText.scrollTo(0, 0);

        Button speakButton = findViewById(R.id.speak_button);
        speakButton.setOnClickListener(new TranslateClickListener(this, 0));

        Button stopButton = findViewById(R.id.stop_button);
        stopButton.setOnClickListener(new TranslateClickListener(this, 1));

        // isTranslating stays false on a fresh start and is restored only from a saved state.
        if (state != null) {
            isTranslating = state.getBoolean("isTranslating");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new Handler posts the runnable on each resume, so every return to the activity
        // schedules it again.
        new Handler().postDelayed(new DispatchRunnable(this, 22), 1000);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isTranslating", isTranslating);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up opens PreferencesActivity and finishes this one; every item, whether handled or not,
        // returns true.
        if (itemId == android.R.id.home) {
            FocusUtils.startActivityAndFinish(this, PreferencesActivity.class);
        }
        return true;
    }

}
