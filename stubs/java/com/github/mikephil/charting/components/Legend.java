// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/** The list of data set colours and labels drawn on the chart. */
public class Legend {
    public enum LegendPosition {
        RIGHT_OF_CHART_INSIDE
    }

    private boolean mEnabled = true;
    private LegendPosition mPosition = LegendPosition.RIGHT_OF_CHART_INSIDE;
    private float mXOffset = Utils.convertDpToPixel(5f);

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setPosition(LegendPosition pos) {
        mPosition = pos;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    /** Distance from the right edge of the data area, in dp. */
    public void setXOffset(float xOffset) {
        mXOffset = Utils.convertDpToPixel(xOffset);
    }

    /** Distance from the right edge of the data area, in pixels. */
    public float getXOffset() {
        return mXOffset;
    }
}
