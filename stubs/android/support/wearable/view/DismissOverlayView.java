/* Stand-in for the legacy wearable support library's DismissOverlayView (not served by any
   registry): a full-screen overlay, hidden until asked. showIntroIfNecessary() shows the intro text
   once per install; show() offers a button that closes the activity. A tap beside it hides it. */
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DismissOverlayView extends FrameLayout {

	private final TextView text;
	private int introText;

	public DismissOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(0xFFFFFFFF);
		addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setBackgroundColor(0xCC000000);
		setVisibility(GONE);
		setOnClickListener(v -> setVisibility(GONE));
	}

	public void setIntroText(int resId) {
		introText = resId;
	}

	public void showIntroIfNecessary() {
		SharedPreferences prefs = getContext().getSharedPreferences("android.support.wearable.DismissOverlay", Context.MODE_PRIVATE);
		if (introText == 0 || prefs.getBoolean("introShown", false))
			return;
		prefs.edit().putBoolean("introShown", true).apply();
		text.setText(introText);
		text.setClickable(false);
		setVisibility(VISIBLE);
	}

	public void show() {
		text.setText("\u2715");
		text.setTextSize(32);
		text.setOnClickListener(v -> ((Activity) getContext()).finish());
		setVisibility(VISIBLE);
	}
}
