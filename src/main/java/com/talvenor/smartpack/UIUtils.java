/*
 * Static helpers for a one-shot vibration and for showing a count of minutes as hours and minutes.
 */
package com.talvenor.smartpack;

import android.content.Context;
import android.os.Vibrator;

public class UIUtils {
    public static void vibrate(Context context, long[] pattern) {
        Vibrator vibrate = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of -1 plays the pattern once.
        vibrate.vibrate(pattern, -1);
    }

    /**
     * Negative input counts as 0; 135 gives "2h15m", 120 gives "2h", 45 gives "45m", and 0 gives
     * "" unless showZeroEmpty is true, which gives "0m".
     */
    public static String formatTime(int minutes, boolean showZeroEmpty) {

        if (minutes < 0)
            minutes = 0;

        if (!showZeroEmpty && minutes == 0)
            return "";

        int h = minutes / 60;
        int m = minutes % 60;
        if (h == 0)
            return m + "m";
        else if (m == 0)
            return h + "h";
        else
            return h + "h" + m + "m";
    }
}
