package app.ui.handlers;

import android.speech.tts.UtteranceProgressListener;

import app.tasks.DispatchRunnable;

public final class TtsProgressListener extends UtteranceProgressListener {
    public final TtsInitListener owner;

    public TtsProgressListener(TtsInitListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onDone(String s) {
        // Runs on the UI thread. The Thread serves only as a Runnable here, so no new thread
        // starts.
        owner.activity.runOnUiThread(new Thread(new DispatchRunnable(this, 19)));
    }

    @Override
    public final void onError(String str) {
    }

    @Override
    public final void onStart(String str) {
    }
}
