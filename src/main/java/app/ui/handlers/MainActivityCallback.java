package app.ui.handlers;

import com.talvenor.smartpack.ui.MainActivity;

import callbacks.ActionCallback;

/**
 * Implements ActionCallback without overriding anything and keeps only the activity.
 */
public final class MainActivityCallback implements ActionCallback {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }
}
