// Stand-in for achartengine: only what this app calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

/** How one series is drawn: its colour and whether its values are written beside the points. */
public class SimpleSeriesRenderer {
    private int mColor = Color.BLUE;
    private boolean mDisplayChartValues = false;
    private Paint.Align mChartValuesTextAlign = Paint.Align.CENTER;
    private float mChartValuesTextSize = 10;
    private float mChartValuesSpacing = 5;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }

    public void setChartValuesTextAlign(Paint.Align align) {
        mChartValuesTextAlign = align;
    }

    public Paint.Align getChartValuesTextAlign() {
        return mChartValuesTextAlign;
    }

    public void setChartValuesTextSize(float size) {
        mChartValuesTextSize = size;
    }

    public float getChartValuesTextSize() {
        return mChartValuesTextSize;
    }

    /** Distance in pixels between a point and its value text. */
    public void setChartValuesSpacing(float spacing) {
        mChartValuesSpacing = spacing;
    }

    public float getChartValuesSpacing() {
        return mChartValuesSpacing;
    }
}
