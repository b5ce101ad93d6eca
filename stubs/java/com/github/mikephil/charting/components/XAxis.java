// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.components;

/** The axis of the chart's x values (the labels given with the data). */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition pos) {
        mPosition = pos;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
