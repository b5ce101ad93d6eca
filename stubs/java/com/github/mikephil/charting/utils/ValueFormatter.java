// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.utils;

/** Turns a value into the text drawn for it (axis labels, values above points and bars). */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
