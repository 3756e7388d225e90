/*
 * Settings screen built on the framework PreferenceActivity API and loaded from R.xml.preferences,
 * with an AppCompat toolbar added by hand through the delegate from DelegatePreferenceActivity.
 * onCreate inserts the toolbar, attaches click and change listeners, and fills the summaries of
 * list preferences from their stored values. onPreferenceTreeClick repeats the toolbar insertion
 * for nested screens, which open as dialogs. A document picked in another activity comes back
 * through onActivityResult and is passed to BackupRestoreTask.
 */
package com.talvenor.smartpack.ui;

import listeners.ActionListener;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.talvenor.smartpack.R;

import app.ui.handlers.PreferenceClickListener;
import app.ui.handlers.PreferenceValueListener;
import app.ui.handlers.SummaryChangeListener;
import app.ui.handlers.BackupRestoreTask;
import app.ui.handlers.DelegatePreferenceActivity;

import focus.FocusUtils;

public class PreferencesActivity extends DelegatePreferenceActivity {

    public SharedPreferences preferences;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 7 with RESULT_OK reaches data.getData(); the Uri is wrapped in a
        // one-element array for execute.
        if (resultCode == RESULT_OK && requestCode == 7) {
            Uri uri = data.getData();
            Uri[] uris = { uri };
            new BackupRestoreTask(this, 1).execute(uris);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen's root is taken to be the third ancestor of the preference list, so this
        // relies on the framework's layout depth. The toolbar is inflated against that root
        // without attaching, then added as its first child.
        View root = ((ViewGroup) findViewById(android.R.id.list)
                .getParent().getParent().getParent());
        View bar = LayoutInflater.from(this)
                .inflate(R.layout.settings_toolbar, (ViewGroup) root, false);
        ((ViewGroup) root).addView(bar, 0); // insert at top

        Toolbar toolbar = bar.findViewById(R.id.toolbar);
        // getDelegate() gives this framework activity an AppCompat action bar, and the up arrow is
        // enabled right after.
        getDelegate().setSupportActionBar(toolbar);

        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());

        addPreferencesFromResource(R.xml.preferences);

        // The translate preference uses PreferenceClickListener with 0; backup and restore below
        // use 1 and 2.
        PreferenceClickListener privacyClick = new PreferenceClickListener(this, 0);
        Preference pref = findPreference("translate");
        pref.setOnPreferenceClickListener(privacyClick);

        pref = findPreference("enableReminders");
        // The default for enableReminders is set to the current Program.licensed flag.
        pref.setDefaultValue(Program.licensed);
        pref.setOnPreferenceChangeListener(new PreferenceValueListener(this, 0));

        pref = findPreference("theme");
        CharSequence[] items = getResources().getStringArray(R.array.themes);
        // The stored theme is a string holding a decimal index into R.array.themes, and "0"
        // selects the first entry when it is unset. A value that is not a number or is out of
        // range throws here.
        int index = Integer.parseInt(preferences.getString("theme", "0"));
        pref.setSummary(items[index]);
        pref.setOnPreferenceChangeListener(new PreferenceValueListener(this, 1));

        String[] voiceModes = getResources().getStringArray(R.array.voice_modes);
        Preference useVoicePref = findPreference("voiceMode");
        // voiceMode follows the same rule against R.array.voice_modes, with index 1 as the
        // default.
        index = Integer.parseInt(preferences.getString("voiceMode", "1"));
        useVoicePref.setSummary(voiceModes[index]);
        useVoicePref.setOnPreferenceChangeListener(new PreferenceValueListener(this, 2));

        Preference weightPref = findPreference("weightUnit");
        String weightUnit = preferences.getString("weightUnit", "kg");
        // The weight unit summary shows the stored string as it is, or "kg" when it is unset.
        weightPref.setSummary(weightUnit);
        weightPref.setOnPreferenceChangeListener(new SummaryChangeListener());

        PreferenceClickListener backupClick = new PreferenceClickListener(this, 1);
        findPreference("backup").setOnPreferenceClickListener(backupClick);
        PreferenceClickListener restoreClick = new PreferenceClickListener(this, 2);
        findPreference("restore").setOnPreferenceClickListener(restoreClick);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up opens MainActivity and finishes this screen; any other item is left to the
            // superclass.
            FocusUtils.startActivityAndFinish(this, MainActivity.class);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The return value of super is not used; this method returns false in every case.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        // A nested screen shows as its own dialog. It gets a toolbar titled with the screen's
        // title, placed first above the list's frame, with navigation handled by ActionListener on
        // that dialog.
        if (preference instanceof PreferenceScreen) {
            PreferenceScreen subScreen = (PreferenceScreen) preference;
            final Dialog dialog = subScreen.getDialog();
            // In the dialog, the root is two levels above the list and is cast to LinearLayout.
            ViewGroup root = (LinearLayout) dialog.findViewById(android.R.id.list).getParent().getParent();
            View bar = LayoutInflater.from(this)
                    .inflate(R.layout.settings_toolbar, root, false);
            root.addView(bar, 0);

            Toolbar toolbar = bar.findViewById(R.id.toolbar);
            toolbar.setTitle(subScreen.getTitle());
            toolbar.setNavigationOnClickListener(new ActionListener(dialog, 11));
        }
        return false;
    }
}
