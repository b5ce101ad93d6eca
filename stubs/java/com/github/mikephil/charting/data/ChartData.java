// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x labels of a chart and the data sets placed on them. */
public class ChartData<T extends DataSet<? extends Entry>> {
    private List<String> mXVals;
    private List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    protected static <T> List<T> toList(T dataSet) {
        List<T> list = new ArrayList<T>();
        list.add(dataSet);
        return list;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** Smallest value of all entries, NaN when there is none. */
    public float getYMin() {
        float min = Float.NaN;
        for (T set : mDataSets) {
            for (Entry e : set.getYVals()) {
                min = Float.isNaN(min) ? e.getVal() : Math.min(min, e.getVal());
            }
        }
        return min;
    }

    /** Largest value of all entries, NaN when there is none. */
    public float getYMax() {
        float max = Float.NaN;
        for (T set : mDataSets) {
            for (Entry e : set.getYVals()) {
                max = Float.isNaN(max) ? e.getVal() : Math.max(max, e.getVal());
            }
        }
        return max;
    }
}
