// Stand-in for sephiroth NumberPicker's change listener (it.sephiroth.android.library.numberpicker, not served by any registry), under the name the app implements.
package picker;

import it.sephiroth.android.library.numberpicker.NumberPicker;

public interface NumberPickerListener {
    void onProgressChanged(NumberPicker picker, int progress, boolean fromUser);

    void onStartTrackingTouch(NumberPicker picker);

    void onStopTrackingTouch(NumberPicker picker);
}
