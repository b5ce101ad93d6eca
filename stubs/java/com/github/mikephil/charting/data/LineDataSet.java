// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/** Entries joined by a line, each marked with a circle. */
public class LineDataSet extends DataSet<Entry> {
    private Integer mCircleColor;
    private int mCircleColorHole = Color.WHITE;
    private float mCircleSize = Utils.convertDpToPixel(3f);
    private float mLineWidth = Utils.convertDpToPixel(1.5f);

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    /** The circle colour of entry index; the line colour unless a circle colour was set. */
    public int getCircleColor(int index) {
        return mCircleColor != null ? mCircleColor : getColor();
    }

    public void setCircleColorHole(int color) {
        mCircleColorHole = color;
    }

    public int getCircleHoleColor() {
        return mCircleColorHole;
    }

    /** Circle radius in pixels. */
    public float getCircleSize() {
        return mCircleSize;
    }

    public boolean isDrawCirclesEnabled() {
        return true;
    }

    public boolean isDrawCircleHoleEnabled() {
        return true;
    }

    public float getLineWidth() {
        return mLineWidth;
    }
}
