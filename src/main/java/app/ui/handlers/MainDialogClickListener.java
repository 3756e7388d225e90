package app.ui.handlers;

import android.content.DialogInterface;

import com.talvenor.smartpack.ui.MainActivity;

/**
 * Dialog button handler. The index of the pressed button is ignored.
 */
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public MainDialogClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.activity;
        switch (action) {
            // Action 0 resets the list first. Every action dismisses the activity's dialog.
            case 0:
                activity.resetList();
                activity.dialog.dismiss();
                return;
            default:
                activity.dialog.dismiss();
        }
    }
}
