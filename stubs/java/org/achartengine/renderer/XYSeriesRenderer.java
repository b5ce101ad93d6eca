// Stand-in for achartengine: only what this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

import java.util.ArrayList;
import java.util.List;

/** How one series of a line chart is drawn: line width, point marks and the area filled below it. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private PointStyle mPointStyle;
    private boolean mFillPoints = false;
    private float mLineWidth = 1;
    private boolean mFillBelowLine = false;
    private int mFillBelowLineColor = Color.argb(100, 0, 0, 200);

    /** An area between the line and an edge, filled in a colour. */
    public static class FillOutsideLine {
        public enum Type {
            NONE, BOUNDS_ALL, BOUNDS_BELOW, BOUNDS_ABOVE, BELOW, ABOVE
        }

        private final Type mType;
        private final int mColor;

        public FillOutsideLine(Type type, int color) {
            mType = type;
            mColor = color;
        }

        public Type getType() {
            return mType;
        }

        public int getColor() {
            return mColor;
        }

        /** First and end point index to fill; the app sets none, so the whole line is filled. */
        public int[] getFillRange() {
            return null;
        }
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setFillBelowLine(boolean fill) {
        mFillBelowLine = fill;
    }

    public void setFillBelowLineColor(int color) {
        mFillBelowLineColor = color;
    }

    /** The areas to fill: the one below the line when that is on. */
    public List<FillOutsideLine> getFillOutsideLine() {
        List<FillOutsideLine> lines = new ArrayList<FillOutsideLine>();
        if (mFillBelowLine) {
            lines.add(new FillOutsideLine(FillOutsideLine.Type.BELOW, mFillBelowLineColor));
        }
        return lines;
    }
}
