// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;
import java.util.Locale;

/** A labelled list of entries drawn in one colour. */
public class DataSet<T extends Entry> {
    protected List<T> mYVals;
    private String mLabel;
    private int mColor = Color.rgb(120, 160, 220);
    private ValueFormatter mValueFormatter;
    private boolean mDrawValues = true;
    private boolean mVisible = true;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public DataSet(List<T> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public int getEntryCount() {
        return mYVals.size();
    }

    public String getLabel() {
        return mLabel;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /** The text drawn for a value: the formatter's, else the value with one decimal unless it is whole. */
    public String getFormattedValue(float value) {
        if (mValueFormatter != null) {
            return mValueFormatter.getFormattedValue(value);
        }
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.getDefault(), "%.1f", value);
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** The entry at this x index, else the last one before it, else the first; null when empty. */
    public T getEntryForXIndex(int x) {
        T found = null;
        for (T e : mYVals) {
            if (e.getXIndex() > x) {
                break;
            }
            found = e;
        }
        return found != null || mYVals.isEmpty() ? found : mYVals.get(0);
    }

    /** Position of this very entry in the list, -1 if it is not there. */
    public int getEntryPosition(Entry e) {
        for (int i = 0; i < mYVals.size(); i++) {
            if (mYVals.get(i) == e) {
                return i;
            }
        }
        return -1;
    }
}
