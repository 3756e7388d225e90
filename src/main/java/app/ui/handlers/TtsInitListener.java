package app.ui.handlers;

import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.talvenor.smartpack.ui.MainActivity;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final MainActivity activity;

    public TtsInitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onInit(int status) {
        MainActivity activity = this.activity;
        // The progress listener is set before speaking, so the first utterance's completion is
        // reported.
        if (status == TextToSpeech.SUCCESS) {
            activity.tts.setOnUtteranceProgressListener(new TtsProgressListener(this));
            activity.scrollToItem(activity.currentItemId);
            activity.speak(activity.currentItemId, activity.currentItemName);
            return;
        }
        // Nothing is spoken after a failure.
        Toast.makeText(activity.getApplicationContext(), "TTS Initialization failed!", Toast.LENGTH_SHORT).show();
    }
}
