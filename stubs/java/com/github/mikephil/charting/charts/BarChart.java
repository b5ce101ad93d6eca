// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.Utils;

/** A bar chart: at each x value, one bar per data set side by side, from zero up to the value. */
public class BarChart extends BarLineChartBase<BarData> {
    /** Part of each x slot left empty between groups of bars. */
    private static final float GROUP_SPACE = 0.2f;
    private final Paint mBarPaint = new Paint();
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
        mValuePaint.setColor(Color.DKGRAY);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    /** Each x value gets a slot one unit wide, centred on its index. */
    @Override
    protected float getXChartMin() {
        return -0.5f;
    }

    @Override
    protected float getXChartMax() {
        return mData.getXValCount() - 0.5f;
    }

    @Override
    protected void drawData(Canvas c) {
        c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet dataSet = mData.getDataSets().get(i);
            if (!dataSet.isVisible()) {
                continue;
            }
            mBarPaint.setColor(dataSet.getColor());
            for (BarEntry e : dataSet.getYVals()) {
                c.drawRect(barRect(dataSet, i, e), mBarPaint);
            }
        }
        c.restore();
    }

    @Override
    protected void drawValues(Canvas c) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BarDataSet dataSet = mData.getDataSets().get(i);
            if (!dataSet.isVisible() || !dataSet.isDrawValuesEnabled()) {
                continue;
            }
            for (BarEntry e : dataSet.getYVals()) {
                RectF bar = barRect(dataSet, i, e);
                float y = e.getVal() >= 0 ? bar.top - Utils.convertDpToPixel(3f) : bar.bottom + mValuePaint.getTextSize();
                if (mViewPortHandler.isInBoundsLeft(bar.centerX()) && mViewPortHandler.isInBoundsRight(bar.centerX())
                        && mViewPortHandler.isInBoundsY(y)) {
                    c.drawText(dataSet.getFormattedValue(e.getVal()), bar.centerX(), y, mValuePaint);
                }
            }
        }
    }

    /** Pixels of the bar of entry e of the index-th data set. */
    private RectF barRect(BarDataSet dataSet, int index, BarEntry e) {
        float width = (1f - GROUP_SPACE) / mData.getDataSetCount();
        float left = e.getXIndex() - 0.5f + GROUP_SPACE / 2 + index * width;
        float[] pts = {left, e.getVal() * mAnimator.getPhaseY(), left + width, 0f};
        getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pts);
        return new RectF(pts[0], Math.min(pts[1], pts[3]), pts[2], Math.max(pts[1], pts[3]));
    }
}
