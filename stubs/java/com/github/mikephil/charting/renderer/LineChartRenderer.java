// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.CircleBuffer;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/** Draws the data sets of a line chart: the lines, a circle on each entry, and the values. */
public class LineChartRenderer {
    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** One buffer per data set, made anew for each drawing. */
    protected CircleBuffer[] mCircleBuffers = new CircleBuffer[0];
    /** First and last x index shown. */
    protected int mMinX, mMaxX;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
        mValuePaint.setColor(Color.DKGRAY);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(Utils.convertDpToPixel(9f));
    }

    /** Draws the line of each data set, then the circles. */
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        List<LineDataSet> dataSets = data.getDataSets();
        // Always the whole x range, so every entry is drawn; MPAndroidChart limits the lines,
        // circles and values to the x indices currently visible in the viewport.
        mMinX = 0;
        mMaxX = Math.max(data.getXValCount() - 1, 0);
        mCircleBuffers = new CircleBuffer[dataSets.size()];
        mRenderPaint.setStyle(Paint.Style.STROKE);
        c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        for (int i = 0; i < dataSets.size(); i++) {
            LineDataSet dataSet = dataSets.get(i);
            mCircleBuffers[i] = new CircleBuffer(dataSet.getEntryCount() * 2);
            if (!dataSet.isVisible() || dataSet.getEntryCount() < 2) {
                continue;
            }
            float[] pts = pixelPositions(dataSet);
            Path path = new Path();
            path.moveTo(pts[0], pts[1]);
            for (int j = 2; j < pts.length; j += 2) {
                path.lineTo(pts[j], pts[j + 1]);
            }
            mRenderPaint.setColor(dataSet.getColor());
            mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
            c.drawPath(path, mRenderPaint);
        }
        c.restore();
        drawCircles(c);
    }

    /** A circle, with a hole, on each entry inside the data area. */
    protected void drawCircles(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        List<LineDataSet> dataSets = mChart.getLineData().getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {
            LineDataSet dataSet = dataSets.get(i);
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled()) {
                continue;
            }
            List<Entry> entries = dataSet.getYVals();
            CircleBuffer buffer = mCircleBuffers[i];
            buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
            buffer.limitFrom(0);
            buffer.limitTo(entries.size());
            buffer.feed(entries);
            mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(buffer.buffer);
            mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
            for (int j = 0; j < entries.size(); j++) {
                float x = buffer.buffer[j * 2];
                float y = buffer.buffer[j * 2 + 1];
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsRight(x)
                        || !mViewPortHandler.isInBoundsY(y)) {
                    continue;
                }
                mRenderPaint.setColor(dataSet.getCircleColor(j));
                c.drawCircle(x, y, dataSet.getCircleSize(), mRenderPaint);
                if (dataSet.isDrawCircleHoleEnabled()) {
                    c.drawCircle(x, y, dataSet.getCircleSize() / 2f, mCirclePaintInner);
                }
            }
        }
    }

    /** Each entry's value, as its data set formats it, just above its circle. */
    public void drawValues(Canvas c) {
        // Values are drawn however many entries there are, whereas MPAndroidChart skips them once
        // the entry count exceeds the chart's max visible count times the zoom scale.
        for (LineDataSet dataSet : mChart.getLineData().getDataSets()) {
            if (!dataSet.isVisible() || !dataSet.isDrawValuesEnabled()) {
                continue;
            }
            float[] pts = pixelPositions(dataSet);
            float above = dataSet.getCircleSize() + Utils.convertDpToPixel(4f);
            for (int j = 0; j < dataSet.getEntryCount(); j++) {
                float x = pts[j * 2];
                float y = pts[j * 2 + 1];
                if (mViewPortHandler.isInBoundsLeft(x) && mViewPortHandler.isInBoundsRight(x)
                        && mViewPortHandler.isInBoundsY(y)) {
                    c.drawText(dataSet.getFormattedValue(dataSet.getYVals().get(j).getVal()), x, y - above, mValuePaint);
                }
            }
        }
    }

    private float[] pixelPositions(LineDataSet dataSet) {
        List<Entry> entries = dataSet.getYVals();
        float[] pts = new float[entries.size() * 2];
        for (int j = 0; j < entries.size(); j++) {
            pts[j * 2] = entries.get(j).getXIndex();
            // Phase X plays no part in these positions, whereas MPAndroidChart uses it to draw
            // only the leading share of the entries during an X animation.
            pts[j * 2 + 1] = entries.get(j).getVal() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }
}
