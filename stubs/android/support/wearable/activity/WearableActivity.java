/* Stand-in for the legacy wearable support library's WearableActivity (not served by any
   registry): an Activity that can ask to stay on screen instead of going to sleep (ambient mode). */
package android.support.wearable.activity;

import android.app.Activity;
import android.view.WindowManager;

public class WearableActivity extends Activity {

	public void setAmbientEnabled() {
		// This only keeps the screen on. The library's version puts the activity into ambient mode
		// instead.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
