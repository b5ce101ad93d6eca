// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.Locale;

/** A value axis: its range (fixed or taken from the data), its labels and how they read. */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    /** The label values, filled by the axis renderer; only the first mEntryCount count. */
    public float[] mEntries = new float[]{};
    public int mEntryCount;
    /** Decimals of the labels when no formatter is set. */
    public int mDecimals;

    private final AxisDependency mAxisDependency;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;
    private boolean mShowOnlyMinMax = false;
    private boolean mStartAtZero = true;
    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;
    private ValueFormatter mValueFormatter;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    /** count labels; with force, exactly count labels evenly from the bottom to the top of the axis. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public boolean isForceLabelsEnabled() {
        return mForceLabels;
    }

    public boolean isShowOnlyMinMaxEnabled() {
        return mShowOnlyMinMax;
    }

    public void setStartAtZero(boolean startAtZero) {
        mStartAtZero = startAtZero;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    public void resetAxisMinValue() {
        mCustomAxisMin = Float.NaN;
    }

    public void resetAxisMaxValue() {
        mCustomAxisMax = Float.NaN;
    }

    public void setValueFormatter(ValueFormatter f) {
        mValueFormatter = f;
    }

    /**
     * The range {min, max} the axis shows for data from dataMin to dataMax: the values set, else the
     * data with a tenth of its span added on either side, from zero if it starts at zero.
     */
    public float[] calculateRange(float dataMin, float dataMax) {
        if (Float.isNaN(dataMin)) {
            dataMin = 0f;
            dataMax = 1f;
        }
        float space = dataMax > dataMin ? (dataMax - dataMin) / 10f : 1f;
        float min = Float.isNaN(mCustomAxisMin) ? dataMin - space : mCustomAxisMin;
        float max = Float.isNaN(mCustomAxisMax) ? dataMax + space : mCustomAxisMax;
        if (mStartAtZero && Float.isNaN(mCustomAxisMin) && dataMin >= 0) {
            min = 0f;
        }
        if (mStartAtZero && Float.isNaN(mCustomAxisMax) && dataMax <= 0) {
            max = 0f;
        }
        return new float[]{min, max};
    }

    /** The text of a value: the formatter's, else the value with mDecimals decimals. */
    public String getFormattedValue(float value) {
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value)
                : String.format(Locale.getDefault(), "%." + Math.max(mDecimals, 0) + "f", value);
    }

    public String getFormattedLabel(int index) {
        return getFormattedValue(mEntries[index]);
    }
}
