// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;

/** A line chart; its data sets are drawn by its LineChartRenderer, which may be replaced. */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    protected LineChartRenderer mRenderer;

    public LineChart(Context context) {
        super(context);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public void setRenderer(LineChartRenderer renderer) {
        mRenderer = renderer;
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    /** The first x value sits on the left edge and the last on the right edge. */
    @Override
    protected float getXChartMin() {
        return 0f;
    }

    @Override
    protected float getXChartMax() {
        return Math.max(mData.getXValCount() - 1, 1);
    }

    @Override
    protected void drawData(Canvas c) {
        mRenderer.drawData(c);
    }

    @Override
    protected void drawValues(Canvas c) {
        mRenderer.drawValues(c);
    }
}
