/*
 * Shows each new preference value, through its toString, as the preference's summary and always
 * accepts the change.
 */
package app.ui.handlers;

import android.preference.Preference;

public final class SummaryChangeListener implements Preference.OnPreferenceChangeListener {

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		preference.setSummary(newValue.toString());
		return true;
	}
}
