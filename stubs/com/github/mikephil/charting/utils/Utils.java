// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting), a chart renderer that is not served here:
// a plain stand-in with only the members the app calls, public where the app reads or writes them.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public class Utils {
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Rounds to one significant digit, e.g. 0.0437 gives 0.04 and 870 gives 900; 0, NaN and infinity give 0. */
    public static float roundToNextSignificant(double number) {
        if (number == 0 || Double.isNaN(number) || Double.isInfinite(number)) {
            return 0;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(Math.abs(number))));
        return (float) (Math.round(number / magnitude) * magnitude);
    }
}
