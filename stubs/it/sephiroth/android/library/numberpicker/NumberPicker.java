// Stand-in for sephiroth's NumberPicker (it.sephiroth.android.library.numberpicker, not served by any registry): a horizontal [-] value [+] row; the buttons change the value (not below 1) and tell the listener.
package it.sephiroth.android.library.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import picker.NumberPickerListener;

public class NumberPicker extends LinearLayout {
    private final TextView valueView;
    private int progress = 1;
    private NumberPickerListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(2);
        valueView.setText(String.valueOf(progress));
        addView(button("\u2212", -1));
        addView(valueView);
        addView(button("+", 1));
    }

    private TextView button(String label, int step) {
        TextView button = new TextView(getContext());
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad / 2, pad, pad / 2);
        button.setTextSize(18);
        button.setText(label);
        button.setOnClickListener(v -> {
            if (listener != null) listener.onStartTrackingTouch(this);
            // The buttons step by 1, stop at 1 and have no upper limit, ignoring the XML
            // attributes, unlike the library, which takes its minimum, maximum and step from its
            // settings.
            change(Math.max(1, progress + step), true);
            if (listener != null) listener.onStopTrackingTouch(this);
        });
        return button;
    }

    public void setProgress(int value) {
        change(value, false);
    }

    public void setNumberPickerChangeListener(NumberPickerListener listener) {
        this.listener = listener;
    }

    private void change(int value, boolean fromUser) {
        if (value == progress) return;
        progress = value;
        valueView.setText(String.valueOf(value));
        if (listener != null) listener.onProgressChanged(this, value, fromUser);
    }
}
