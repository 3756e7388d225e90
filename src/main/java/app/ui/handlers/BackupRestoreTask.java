/*
 * Runs a backup or a restore of the app's store off the main thread, chosen by mode. onPreExecute
 * shows a progress dialog, and doInBackground builds or reads the backup through ClientStore.
 * onPostExecute then reports the outcome in a Snackbar on the activity's list view and dismisses
 * the dialog. The result passes between the phases as a Pair of backup text and MIME type for a
 * backup, or as a Boolean for a restore. A restore first closes the shared Program.db handles, and
 * afterwards posts a DispatchRunnable with a two-second delay.
 */
package app.ui.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;

import app.backup.ClientStore;
import com.google.android.material.snackbar.Snackbar;
import app.tasks.DispatchRunnable;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.PreferencesActivity;
import com.talvenor.smartpack.ui.Program;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class BackupRestoreTask extends AsyncTask {

	/**
	 * Created in onPreExecute and dismissed in onPostExecute; it stays null until execute runs.
	 */
	public ProgressDialog progressDialog;

	public final PreferencesActivity activity;
    /**
     * 0 selects backup; every other value selects restore in each of the three callbacks.
     */
    public final int mode;

	public BackupRestoreTask(PreferencesActivity a, int mode) {
        this.mode = mode;
		this.activity = a;
	}

	@Override
	public final void onPreExecute() {
        switch(mode) {
            case 0://Backup
                progressDialog = ProgressDialog.show(activity,
                        activity.getString(R.string.wait),
                        activity.getString(R.string.mbackup));
                break;
            default://Restore
                progressDialog = ProgressDialog.show(activity,
                        activity.getString(R.string.wait),
                        activity.getString(R.string.mbackup));
        }
	}

	@Override
	public final Object doInBackground(Object[] params) {
        switch(mode) {
            case 0: //backup
                // Stays null if ClientStore throws, and onPostExecute reads null as a failed
                // backup.
                Pair<String, String> bData = null;
                ClientStore cs = null;
                try {
                    cs = new ClientStore(activity.getApplicationContext(), 13);
                    // createBackup returns the whole backup as a String, which is paired with a
                    // generic binary MIME type.
                    String stream = cs.createBackup();
                    bData = new Pair<>(stream, "application/octet-stream");
                } catch(Exception e) {
                    e.printStackTrace();
                }
                return bData;
            default://restore

                ClientStore xp;
                try {
                    //close db before restoring
                    if(Program.db.db != null) {
                        Program.db.db.close();
                        // Nulled so no closed handle is left in Program.db.
                        Program.db.db = null;
                    }
                    if(Program.db.helper != null) {
                        Program.db.helper.close();
                    }

                    // Restore expects execute to get a Uri as its first argument. Anything else
                    // throws here, is caught and ends as false.
                    final Uri uri = (Uri) params[0];
                    // A file: Uri is opened straight from its path, and any other scheme goes
                    // through the ContentResolver. A Uri with no scheme makes getScheme return
                    // null, which throws here and ends as false.
                    boolean lfile = uri.getScheme().equals("file");
                    InputStream ostream;
                    final Context ctx = activity;
                    if(lfile) {
                        File file = new File(uri.getPath());
                        ostream = new FileInputStream(file);
                    } else
                        ostream = ctx.getContentResolver().openInputStream(uri);

                    xp = new ClientStore(ctx.getApplicationContext(), 13);
                    // restoreBackup's result is returned unchanged, and onPostExecute casts it to
                    // Boolean.
                    return xp.restoreBackup(ostream);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Reached only after an exception in the restore path, so any thrown error becomes
                // a plain failure.
                return false;
        }
    }

	@Override
	public final void onPostExecute(Object result) {
        switch(mode) {
            case 0: //backup
                // This unchecked cast matches the Pair built in doInBackground for mode 0.
                Pair<String, String> dat = (Pair<String, String>) result;
                if(null != dat) {
                    // Shown for 5000 ms, with a share action that hands the backup Pair to
                    // ClickHandler.
                    Snackbar fbi = Snackbar
                            .make(activity.getListView(),
                                    activity.getString(R.string.success), 5000);
                    fbi.setAction(R.string.share,
                            new ClickHandler(this, dat, 12));
                    fbi.show();
                } else {
                    Snackbar snackbar = Snackbar.make(activity.getListView(), R.string.failed, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                // Exceptions from dismiss, such as when the dialog's window is already gone, are
                // swallowed so the Snackbar still stands.
                try {
                    progressDialog.dismiss();
                } catch(Exception e) {
                    //do nothing
                }
                break;
            default: //restore
                // Unboxes the Boolean from doInBackground; false covers both a restore that
                // reported failure and one that threw.
                if(!(Boolean) result) {
                    Snackbar snackb = Snackbar
                            .make(activity.getListView(), R.string.failed, Snackbar.LENGTH_SHORT);
                    snackb.show();
                }
                else {
                    Snackbar snackb = Snackbar
                            .make(activity.getListView(),
                                    activity.getText(R.string.smartpack_restore_success)
                                            .toString(), Snackbar.LENGTH_SHORT);
                    snackb.show();
                }
                try {
                    progressDialog.dismiss();
                } catch(Exception e) {
                    //do nothing
                }

                // The Handler binds to the current thread's looper, which is the main thread in
                // onPostExecute, so DispatchRunnable runs there 2000 ms later.
                new Handler().postDelayed(new DispatchRunnable(BackupRestoreTask.this, 21), 2000);
        }
	}
}
