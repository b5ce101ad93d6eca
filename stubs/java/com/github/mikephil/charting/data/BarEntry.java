// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.data;

/** The value of one bar. */
public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
