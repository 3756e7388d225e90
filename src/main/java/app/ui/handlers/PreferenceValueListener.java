/*
 * Accepts, refuses or reflects settings changes, with mode choosing the behavior. The theme and
 * voice modes parse newValue as an index into a string array and show that entry as the summary.
 */
package app.ui.handlers;

import android.preference.Preference;

import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.PreferencesActivity;
import com.talvenor.smartpack.ui.Program;

/**
 * mode 0 gates changes on the license, 1 handles the theme, and any other value handles the voice
 * mode.
 */
public final class PreferenceValueListener implements Preference.OnPreferenceChangeListener {

    public final PreferencesActivity activity;
    public final int mode;

    public PreferenceValueListener(PreferencesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch(mode) {
            case 0: //Deny the change if non-licensed
                if(Program.licensed) {
                    return true;
                }
                else {
                    com.bumptech.glide.UiHelpers.E(activity);
                    // Returning false makes the preference keep its old value.
                    return false;
                }
            case 1:
                // newValue must be a decimal index string; for example, "2" applies theme 2 and
                // shows the third entry of R.array.themes. A non-numeric value throws
                // NumberFormatException, and an index past the array's end throws
                // ArrayIndexOutOfBoundsException.
                int themeIndex = Integer.parseInt(newValue.toString());
                com.bumptech.glide.UiHelpers.applyTheme(themeIndex);
                String selection = activity.getResources().getStringArray(R.array.themes)[themeIndex];
                preference.setSummary(selection);
                return true;
            default:
                // Uses the same parse-and-index steps as the theme mode, on R.array.voice_modes,
                // with the same exceptions.
                preference.setSummary(activity.getResources().getStringArray(R.array.voice_modes)[Integer.parseInt(newValue.toString())]);
                return true;
        }
    }
}
