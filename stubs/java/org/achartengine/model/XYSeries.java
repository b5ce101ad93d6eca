// Stand-in for achartengine: only what this app calls.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** A titled list of (x, y) points. */
public class XYSeries {
    private final String mTitle;
    private final List<Double> mX = new ArrayList<Double>();
    private final List<Double> mY = new ArrayList<Double>();

    public XYSeries(String title) {
        mTitle = title;
    }

    /** scaleNumber picks the y scale; the app only uses scale 0, the one this stand-in draws. */
    public XYSeries(String title, int scaleNumber) {
        this(title);
    }

    public void add(double x, double y) {
        mX.add(x);
        mY.add(y);
    }

    public String getTitle() {
        return mTitle;
    }

    public int getItemCount() {
        return mX.size();
    }

    public double getX(int index) {
        return mX.get(index);
    }

    public double getY(int index) {
        return mY.get(index);
    }
}
