// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.animation;

/** Phases of a chart animation; this stand-in does not animate, so both stay at 1 (fully drawn). */
public class ChartAnimator {
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
