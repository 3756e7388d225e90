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
        // 0 is TextToSpeech.SUCCESS. The progress listener is set before speaking, so the first
        // utterance's completion is reported.
        if (status == 0) {
            activity.tts.setOnUtteranceProgressListener(new TtsProgressListener(this));
            activity.scrollToItem(activity.currentItemId);
            String itemName = activity.currentItemName;
            activity.speak(activity.currentItemId, itemName);
            return;
        }
        // Duration 0 gives a short toast. Nothing is spoken after a failure.
        Toast.makeText(activity.getApplicationContext(), "TTS Initialization failed!", 0).show();
    }
}
