// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public class Utils {
    /** Rounds to one significant digit, e.g. 0.0372 to 0.04 and 1234 to 1000. */
    public static double roundToNextSignificant(double number) {
        if (number == 0 || Double.isNaN(number) || Double.isInfinite(number)) {
            return 0;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(Math.abs(number))));
        return Math.round(number / magnitude) * magnitude;
    }

    /** The next double above d, so that a loop up to it also takes d itself. */
    public static double nextUp(double d) {
        return d == Double.POSITIVE_INFINITY ? d : Math.nextUp(d);
    }

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
