/*
 * Answers clicks on three settings entries chosen by mode: 0 opens TranslateActivity, 1 starts a
 * backup, and any other value starts a restore. When smartpack.bak exists in the app's external
 * files folder, a three-button dialog offers to restore from it. Otherwise the system document
 * picker opens with request code 7 so the user can pick a backup.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import app.callbacks.DialogCallback;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.PreferencesActivity;
import com.talvenor.smartpack.ui.Program;
import com.talvenor.smartpack.ui.TranslateActivity;

import java.io.File;
import java.text.SimpleDateFormat;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {

	public final PreferencesActivity activity;
	public final int mode;

	public PreferenceClickListener(PreferencesActivity activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		switch(mode) {
			case 0: //translate activity
				Intent intent = new Intent(activity, TranslateActivity.class);
				// SINGLE_TOP reuses TranslateActivity if it is already on top of the stack,
				// instead of adding a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(intent);
				// Only this path reports the click as handled; the backup and restore paths fall
				// through to return false.
				return true;
			case 1: //On backup entry click
				// Backup and restore are license-only. Unlicensed users are sent to UiHelpers.E instead.
				if(Program.licensed)
					new BackupRestoreTask(activity, 0).execute(new Void[0]);
				else
					com.bumptech.glide.UiHelpers.E(activity);
				break;
			default: //On restore entry click
				if(Program.licensed) {
					Context ctx = activity.getApplicationContext();
					File bfolder = new File(ctx.getExternalFilesDir(null).getAbsolutePath());
					final File bfile = new File(bfolder,"smartpack.bak");
					PreferencesActivity act = activity;
					if(bfile.exists()) {
						// The prompt shows the file's last-modified time in the default locale
						// format. The file goes to ClickHandler mode 11, and DialogCallback mode
						// 10 handles the third button.
						com.google.android.gms.internal.play_billing.Dialogs.showThreeButtons(act,
								activity.getString(R.string.restore),
								String.format(activity.getString(R.string.prestore),
										new SimpleDateFormat().format(bfile.lastModified())),
								activity.getString(R.string.srestore),
								activity.getString(R.string.prestore_default),
								activity.getString(R.string.prestore_nodefault),
								new ClickHandler(this, bfile, 11),
								null,
								new DialogCallback(this, 10));
					}
					else {
						Intent pfile = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						pfile.addCategory(Intent.CATEGORY_OPENABLE);
						pfile.setType("*/*");
						activity.startActivityForResult(pfile, 7);

					}
				}
				else
					com.bumptech.glide.UiHelpers.E(activity);
				break;
		}
		return false;
	}
}
