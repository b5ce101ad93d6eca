// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** Holds the value positions (x index, y value) of a data set's circles, ready to be turned into pixels. */
public class CircleBuffer {
    public final float[] buffer;
    private float mPhaseX = 1f;
    private float mPhaseY = 1f;
    private int mFrom = 0;
    private int mTo = 0;

    public CircleBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        mPhaseX = phaseX;
        mPhaseY = phaseY;
    }

    public void limitFrom(int from) {
        mFrom = Math.max(from, 0);
    }

    public void limitTo(int to) {
        mTo = Math.max(to, 0);
    }

    /** Writes entries mFrom..mTo (shortened by phase x) from the start of the buffer. */
    public void feed(List<Entry> entries) {
        int to = Math.min((int) Math.ceil((mTo - mFrom) * mPhaseX + mFrom), entries.size());
        int index = 0;
        for (int i = mFrom; i < to && index + 1 < buffer.length; i++) {
            Entry e = entries.get(i);
            buffer[index++] = e.getXIndex();
            buffer[index++] = e.getVal() * mPhaseY;
        }
    }
}
