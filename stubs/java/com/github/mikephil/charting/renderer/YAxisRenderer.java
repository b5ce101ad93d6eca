// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Works out the label values of a y axis and draws its labels, line and grid lines. */
public class YAxisRenderer {
    protected YAxis mYAxis;
    protected ViewPortHandler mViewPortHandler;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mAxisLinePaint = new Paint();
    protected Paint mGridPaint = new Paint();

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mTrans = trans;
        mAxisLabelPaint.setColor(Color.BLACK);
        mAxisLinePaint.setColor(Color.GRAY);
        mGridPaint.setColor(Color.LTGRAY);
    }

    /** Fills the axis's label values for an axis showing yMin to yMax. */
    public void computeAxis(float yMin, float yMax) {
        computeAxisValues(yMin, yMax);
    }

    /**
     * About getLabelCount() labels at round steps between min and max (exactly that many, evenly
     * spread, when forced), and the decimals the step needs.
     */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mYAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0) {
            mYAxis.mEntries = new float[]{};
            mYAxis.mEntryCount = 0;
            return;
        }
        double interval = Utils.roundToNextSignificant(range / labelCount);
        if (mYAxis.isForceLabelsEnabled()) {
            interval = range / Math.max(labelCount - 1, 1);
            mYAxis.mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                mYAxis.mEntries[i] = (float) (min + i * interval);
            }
        } else if (mYAxis.isShowOnlyMinMaxEnabled()) {
            mYAxis.mEntries = new float[]{min, max};
        } else {
            double first = Math.ceil(min / interval) * interval;
            int n = (int) Math.floor((Utils.nextUp(max) - first) / interval) + 1;
            mYAxis.mEntries = new float[Math.max(n, 0)];
            for (int i = 0; i < n; i++) {
                mYAxis.mEntries[i] = (float) (first + i * interval);
            }
        }
        mYAxis.mEntryCount = mYAxis.mEntries.length;
        mYAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    /** Width of the widest label, the room the axis needs beside the data area. */
    public float getRequiredWidthSpace() {
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        float width = 0;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            width = Math.max(width, mAxisLabelPaint.measureText(mYAxis.getFormattedLabel(i)));
        }
        return width;
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float y = pixelY(mYAxis.mEntries[i]);
            if (mViewPortHandler.isInBoundsY(y)) {
                c.drawLine(r.left, y, r.right, y, mGridPaint);
            }
        }
    }

    /** The labels beside the data area, on the side of the axis, and the axis line. */
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float space = Utils.convertDpToPixel(5f);
        float x = left ? r.left - space : r.right + space;
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            float y = pixelY(mYAxis.mEntries[i]);
            if (mViewPortHandler.isInBoundsY(y)) {
                c.drawText(mYAxis.getFormattedLabel(i), x, y + mYAxis.getTextSize() / 3f, mAxisLabelPaint);
            }
        }
        float lineX = left ? r.left : r.right;
        c.drawLine(lineX, r.top, lineX, r.bottom, mAxisLinePaint);
    }

    private float pixelY(float value) {
        float[] pts = {0f, value};
        mTrans.pointValuesToPixel(pts);
        return pts[1];
    }
}
