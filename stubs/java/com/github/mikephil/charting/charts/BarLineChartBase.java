// Stand-in for MPAndroidChart (2.x API): only what this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * A chart View with a data area between a left and a right value axis and the x labels below it.
 * onDraw lays out the area, draws the grid background, the axes, the data (by the subclass), the
 * legend and the description. There are no zoom or drag gestures; touch listeners work as on any View.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    protected T mData;
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final ChartAnimator mAnimator = new ChartAnimator();
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final XAxis mXAxis = new XAxis();
    protected final Legend mLegend = new Legend();
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    protected YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    /**
     * The description starts empty, so drawDescription draws nothing until the app sets one; the
     * library's 2.x chart starts with the text "Description" and shows it unless it is cleared.
     */
    private String mDescription = "";
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mGridPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // gesture settings the app makes; this stand-in has no zoom gestures that would read them
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoomEnabled = false;

    public BarLineChartBase(Context context) {
        super(context);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mGridPaint.setColor(Color.LTGRAY);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setRendererLeftYAxis(YAxisRenderer rendererLeftYAxis) {
        mAxisRendererLeft = rendererLeftYAxis;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundPaint.setColor(color);
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    /** The x range the data area shows, in x indices. */
    protected abstract float getXChartMin();

    protected abstract float getXChartMax();

    protected abstract void drawData(Canvas c);

    protected abstract void drawValues(Canvas c);

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing at all, whereas the library's chart writes its
        // no-data text in the middle of the view.
        if (mData == null) {
            return;
        }
        float[] left = mAxisLeft.calculateRange(mData.getYMin(), mData.getYMax());
        float[] right = mAxisRight.calculateRange(mData.getYMin(), mData.getYMax());
        mAxisRendererLeft.computeAxis(left[0], left[1]);
        mAxisRendererRight.computeAxis(right[0], right[1]);

        float space = Utils.convertDpToPixel(8f);
        float offsetLeft = space + (mAxisLeft.isEnabled() ? mAxisRendererLeft.getRequiredWidthSpace() + space : 0);
        float offsetRight = space + (mAxisRight.isEnabled() ? mAxisRendererRight.getRequiredWidthSpace() + space : 0);
        float offsetBottom = space + (mXAxis.isEnabled() ? mXAxis.getTextSize() + space : 0);
        mViewPortHandler.restrainViewPort(offsetLeft, 2 * space, getWidth() - offsetRight, getHeight() - offsetBottom);
        mLeftAxisTransformer.prepareMatrix(getXChartMin(), getXChartMax(), left[0], left[1]);
        mRightAxisTransformer.prepareMatrix(getXChartMin(), getXChartMax(), right[0], right[1]);

        canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        drawXAxis(canvas, space);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        drawData(canvas);
        drawValues(canvas);
        drawLegend(canvas, space);
        drawDescription(canvas, space);
    }

    /** The x labels below the data area, every n-th one where they would overlap, with grid lines. */
    private void drawXAxis(Canvas c, float space) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        List<String> labels = mData.getXVals();
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(mXAxis.getTextSize());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float widest = 0;
        for (String label : labels) {
            widest = Math.max(widest, mTextPaint.measureText(label));
        }
        float[] pts = {0f, 0f, 1f, 0f};
        mLeftAxisTransformer.pointValuesToPixel(pts);
        int step = (int) Math.max(1, Math.ceil((widest + space) / (pts[2] - pts[0])));
        for (int i = 0; i < labels.size(); i += step) {
            float[] p = {i, 0f};
            mLeftAxisTransformer.pointValuesToPixel(p);
            c.drawLine(p[0], r.top, p[0], r.bottom, mGridPaint);
            // The x labels always go below the data area here, while the library's XAxis puts them
            // at the top unless its position is changed.
            c.drawText(labels.get(i), p[0], r.bottom + space / 2 + mXAxis.getTextSize(), mTextPaint);
        }
        c.drawLine(r.left, r.bottom, r.right, r.bottom, mGridPaint);
    }

    /** A colour square and the label of each labelled data set, at the top right inside the data area. */
    private void drawLegend(Canvas c, float space) {
        if (!mLegend.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        float textSize = Utils.convertDpToPixel(9f);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float widest = 0;
        for (DataSet<?> set : mData.getDataSets()) {
            widest = Math.max(widest, mTextPaint.measureText(set.getLabel()));
        }
        // The legend is always placed at the top right inside the data area and reads no
        // LegendPosition; the library lays it out by the position it is given.
        float x = r.right - mLegend.getXOffset() - widest - textSize - space / 2;
        float y = r.top + space / 2;
        for (DataSet<?> set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            mTextPaint.setColor(set.getColor());
            c.drawRect(x, y, x + textSize, y + textSize, mTextPaint);
            mTextPaint.setColor(Color.BLACK);
            c.drawText(set.getLabel(), x + textSize + space / 2, y + textSize * 0.9f, mTextPaint);
            y += textSize * 1.5f;
        }
    }

    /** The description at the bottom right inside the data area. */
    private void drawDescription(Canvas c, float space) {
        if (mDescription == null || mDescription.isEmpty()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(Utils.convertDpToPixel(9f));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        c.drawText(mDescription, r.right - space / 2, r.bottom - space / 2, mTextPaint);
    }
}
