// Stand-in for achartengine: only what this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series of one chart, drawn with the series renderers of the same index. */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

    public void addSeries(XYSeries series) {
        mSeries.add(series);
    }

    public int getSeriesCount() {
        return mSeries.size();
    }

    public XYSeries getSeriesAt(int index) {
        return mSeries.get(index);
    }
}
