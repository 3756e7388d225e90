package app.tasks;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.talvenor.smartpack.R;
import com.talvenor.smartpack.ui.ListsActivity;
import com.talvenor.smartpack.ui.MainActivity;
import com.talvenor.smartpack.ui.Program;
import com.talvenor.smartpack.ui.TranslateActivity;

import app.ui.handlers.BackupRestoreTask;
import app.ui.handlers.TtsProgressListener;

/** Work posted for later; the code picks what runs. */
public final class DispatchRunnable implements Runnable {
	private final Object owner;
	private final int code;

	public DispatchRunnable(Object owner, int code) {
		this.owner = owner;
		this.code = code;
	}

	@Override
	public void run() {
		switch (code) {
			case 18: {
				// the Lists screen's tour, once
				ListsActivity activity = (ListsActivity) owner;
				TapTargetView.showFor(activity, TapTarget.forView(activity.addButton,
						activity.getString(R.string.tip_new_list_title), activity.getString(R.string.tip_new_list_text)));
				Program.prefs.edit().putBoolean("showTips1", false).apply();
				break;
			}
			case 19:
				// an item was spoken: wait for the spoken command
				((TtsProgressListener) owner).owner.activity.listen();
				break;
			case 21: {
				// after a restore: open the restored database and show the app from its start
				Context context = ((BackupRestoreTask) owner).activity.getApplicationContext();
				Program.openDatabase(context);
				context.startActivity(new Intent(context, MainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				break;
			}
			case 22: {
				// back from the translator: its text is taken from the clipboard
				TranslateActivity activity = (TranslateActivity) owner;
				ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
				if (activity.isTranslating && clip != null && clip.getItemCount() > 0) {
					activity.editText.setText(clip.getItemAt(0).coerceToText(activity));
					activity.isTranslating = false;
				}
				break;
			}
		}
	}
}
