// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

/** The chart's size and the rectangle inside the axes where the data is drawn. */
public class ViewPortHandler {
    private final RectF mContentRect = new RectF();
    /** Zoom and drag of the content; this stand-in has no gestures, so it stays the identity. */
    private final Matrix mMatrixTouch = new Matrix();

    public void restrainViewPort(float left, float top, float right, float bottom) {
        mContentRect.set(left, top, right, bottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    // half a pixel of slack so that points exactly on an edge count as inside
    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 0.5f;
    }

    public boolean isInBoundsRight(float x) {
        return mContentRect.right >= x - 0.5f;
    }

    public boolean isInBoundsY(float y) {
        return mContentRect.top <= y + 0.5f && mContentRect.bottom >= y - 0.5f;
    }
}
