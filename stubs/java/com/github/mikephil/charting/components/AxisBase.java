// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/** What the x and y axes share: shown or not, and the size of their labels. */
public class AxisBase {
    private boolean mEnabled = true;
    private float mTextSize = Utils.convertDpToPixel(10f);

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /** Label size in dp. */
    public void setTextSize(float size) {
        mTextSize = Utils.convertDpToPixel(size);
    }

    /** Label size in pixels. */
    public float getTextSize() {
        return mTextSize;
    }
}
