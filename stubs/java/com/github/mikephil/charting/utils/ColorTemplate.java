// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/** Ready-made colours for data sets. */
public class ColorTemplate {
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 80), Color.rgb(250, 110, 10), Color.rgb(240, 190, 0),
            Color.rgb(100, 150, 40), Color.rgb(170, 100, 60)
    };
}
