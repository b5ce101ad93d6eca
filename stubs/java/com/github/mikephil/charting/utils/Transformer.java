// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps values (x index, y value) of one axis onto pixels of the content rectangle. */
public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mYMin, mScaleX = 1f, mScaleY = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Fits x from xMin to xMax and y from yMin to yMax into the current content rectangle. */
    public void prepareMatrix(float xMin, float xMax, float yMin, float yMax) {
        RectF r = mViewPortHandler.getContentRect();
        mXMin = xMin;
        mYMin = yMin;
        mScaleX = xMax > xMin ? r.width() / (xMax - xMin) : 1f;
        mScaleY = yMax > yMin ? r.height() / (yMax - yMin) : 1f;
    }

    /** Turns the pairs (x, y) of pts into pixel positions, in place. */
    public void pointValuesToPixel(float[] pts) {
        RectF r = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = r.left + (pts[i] - mXMin) * mScaleX;
            pts[i + 1] = r.bottom - (pts[i + 1] - mYMin) * mScaleY;
        }
    }
}
