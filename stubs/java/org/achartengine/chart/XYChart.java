// Stand-in for achartengine: only what this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart of XY series inside the renderer's margins: background, y labels, x labels (numeric and
 * text), grid, axes, each series through drawSeries with its points and values, titles and legend.
 */
public abstract class XYChart {
    protected XYMultipleSeriesDataset mDataset;
    protected XYMultipleSeriesRenderer mRenderer;
    /** Pixels per x unit of the drawing under way. */
    protected double mXPixelsPerUnit;

    public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    /** Draws the series from the points (x, y pixel pairs) of series seriesIndex. */
    public abstract void drawSeries(Canvas canvas, Paint paint, List<Float> points,
                                    SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex);

    /** Draws the chart into the rectangle (x, y, width, height) of the canvas. */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        int[] margins = mRenderer.getMargins();
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2];
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mRenderer.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        double[] range = getRange();
        double minX = range[0], maxX = range[1], minY = range[2], maxY = range[3];
        mXPixelsPerUnit = (right - left) / (maxX - minX);
        double yPixelsPerUnit = (bottom - top) / (maxY - minY);

        setText(paint, mRenderer.getLabelsTextSize(), mRenderer.getYLabelsColor(), mRenderer.getYLabelsAlign());
        for (double label : getLabels(minY, maxY, mRenderer.getYLabels())) {
            float py = (float) (bottom - (label - minY) * yPixelsPerUnit);
            drawGridLine(canvas, paint, left, py, right, py);
            paint.setColor(mRenderer.getYLabelsColor());
            canvas.drawText(formatLabel(label), left - 4, py + mRenderer.getLabelsTextSize() / 3, paint);
        }
        List<Double> xLabels = mRenderer.getXLabels() > 0
                ? getXLabels(minX, maxX, mRenderer.getXLabels()) : new ArrayList<Double>();
        drawXLabels(xLabels, mRenderer.getXTextLabelLocations(), canvas, paint, left, top, bottom,
                mXPixelsPerUnit, minX, maxX);

        // The two axes are drawn on every call here, whereas achartengine draws them only when the
        // renderer's show-axes setting is on.
        paint.setColor(mRenderer.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // pixel row of y = 0, kept inside the data area
        float yAxisValue = (float) Math.min(bottom, Math.max(top, bottom + minY * yPixelsPerUnit));
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            if (series.getItemCount() == 0) {
                continue;
            }
            SimpleSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(i);
            List<Float> points = new ArrayList<Float>();
            for (int k = 0; k < series.getItemCount(); k++) {
                points.add((float) (left + (series.getX(k) - minX) * mXPixelsPerUnit));
                points.add((float) (bottom - (series.getY(k) - minY) * yPixelsPerUnit));
            }
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            // The start index is always 0 here because every point of the series is converted and
            // the clip hides those outside the data area; achartengine converts only the points in
            // and next to the visible x range and passes the index of the first of them.
            drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, i, 0);
            if (isRenderPoints(seriesRenderer)) {
                drawPoints(canvas, paint, points, (XYSeriesRenderer) seriesRenderer);
            }
            canvas.restore();
            if (seriesRenderer.isDisplayChartValues()) {
                setText(paint, seriesRenderer.getChartValuesTextSize(), seriesRenderer.getColor(),
                        seriesRenderer.getChartValuesTextAlign());
                for (int k = 0; k < series.getItemCount(); k++) {
                    float px = getValueX(points.get(2 * k), i);
                    if (px >= left && px <= right) {
                        canvas.drawText(formatLabel(series.getY(k)), px,
                                Math.min(points.get(2 * k + 1), yAxisValue) - seriesRenderer.getChartValuesSpacing(), paint);
                    }
                }
            }
        }
        drawTitles(canvas, paint, x, y, width, left, top, bottom);
        drawLegend(canvas, paint, left, y + height);
    }

    /** minX, maxX, minY, maxY: the renderer's bounds, else those of the data. */
    protected double[] getRange() {
        double[] data = {Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE};
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            for (int k = 0; k < series.getItemCount(); k++) {
                data[0] = Math.min(data[0], series.getX(k));
                data[1] = Math.max(data[1], series.getX(k));
                data[2] = Math.min(data[2], series.getY(k));
                data[3] = Math.max(data[3], series.getY(k));
            }
        }
        if (data[0] > data[1]) {
            data = new double[]{0, 1, 0, 1};
        }
        // Only one pair of y bounds is read here, so all series share one y scale; achartengine
        // keeps y bounds for each scale and ranges the series of each scale on their own.
        double[] set = {mRenderer.getXAxisMin(), mRenderer.getXAxisMax(), mRenderer.getYAxisMin(), mRenderer.getYAxisMax()};
        double[] range = new double[4];
        for (int i = 0; i < 4; i++) {
            range[i] = Double.isNaN(set[i]) ? data[i] : set[i];
        }
        for (int i = 0; i < 4; i += 2) {
            if (range[i + 1] <= range[i]) {
                range[i] -= 1;
                range[i + 1] = range[i] + 2;
            }
        }
        return range;
    }

    protected List<Double> getXLabels(double min, double max, int count) {
        return getLabels(min, max, count);
    }

    /** About count labels from min to max at a round step (1, 2 or 5 times a power of ten). */
    private static List<Double> getLabels(double min, double max, int count) {
        List<Double> labels = new ArrayList<Double>();
        if (count <= 0 || !(max > min)) {
            return labels;
        }
        double raw = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double step = (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
        double first = Math.ceil(min / step) * step;
        for (int i = 0; first + i * step <= max + step * 1e-9; i++) {
            labels.add(first + i * step);
        }
        return labels;
    }

    /** The numeric x labels, then the renderer's text labels, under the data area with their grid lines. */
    protected void drawXLabels(List<Double> xLabels, Double[] xTextLabelLocations, Canvas canvas, Paint paint,
                               int left, int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
        float textY = bottom + mRenderer.getLabelsTextSize() * 4 / 3;
        setText(paint, mRenderer.getLabelsTextSize(), mRenderer.getXLabelsColor(), mRenderer.getXLabelsAlign());
        for (Double label : xLabels) {
            float px = (float) (left + (label - minX) * xPixelsPerUnit);
            drawGridLine(canvas, paint, px, top, px, bottom);
            paint.setColor(mRenderer.getXLabelsColor());
            canvas.drawText(formatXLabel(label), px, textY, paint);
        }
        for (Double location : xTextLabelLocations) {
            if (minX <= location && location <= maxX) {
                float px = (float) (left + (location - minX) * xPixelsPerUnit);
                drawGridLine(canvas, paint, px, top, px, bottom);
                paint.setColor(mRenderer.getXLabelsColor());
                canvas.drawText(mRenderer.getXTextLabel(location), px, textY, paint);
            }
        }
    }

    protected String formatXLabel(double label) {
        return formatLabel(label);
    }

    /** Whole numbers without decimals, others with up to two. */
    protected String formatLabel(double label) {
        // A value that is not whole is rounded here to two decimals, so 1.236 becomes round(123.6)
        // = 124, then 1.24; achartengine, when no number format is set, writes such a value in
        // full.
        return label == Math.rint(label) ? String.valueOf(Math.round(label)) : String.valueOf(Math.round(label * 100) / 100.0);
    }

    /** Whether points are marked on this series; line charts say so by a point style. */
    protected boolean isRenderPoints(SimpleSeriesRenderer renderer) {
        return false;
    }

    /** Where the value of a point at pixel x of series seriesIndex is written. */
    protected float getValueX(float x, int seriesIndex) {
        return x;
    }

    private void drawPoints(Canvas canvas, Paint paint, List<Float> points, XYSeriesRenderer renderer) {
        float size = mRenderer.getPointSize();
        paint.setColor(renderer.getColor());
        paint.setStyle(renderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        for (int i = 0; i + 1 < points.size(); i += 2) {
            float px = points.get(i), py = points.get(i + 1);
            if (renderer.getPointStyle() == PointStyle.SQUARE) {
                canvas.drawRect(px - size, py - size, px + size, py + size, paint);
            } else {
                canvas.drawCircle(px, py, size, paint);
            }
        }
    }

    /** Joins the points (x, y pairs) with lines, closing the shape if circular. */
    protected void drawPath(Canvas canvas, List<Float> points, Paint paint, boolean circular) {
        Path path = new Path();
        path.moveTo(points.get(0), points.get(1));
        for (int i = 2; i + 1 < points.size(); i += 2) {
            path.lineTo(points.get(i), points.get(i + 1));
        }
        if (circular) {
            path.close();
        }
        canvas.drawPath(path, paint);
    }

    private void drawGridLine(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
        if (mRenderer.isShowGrid()) {
            paint.setColor(mRenderer.getGridColor());
            canvas.drawLine(x1, y1, x2, y2, paint);
        }
    }

    private void drawTitles(Canvas canvas, Paint paint, int x, int y, int width, int left, int top, int bottom) {
        setText(paint, mRenderer.getChartTitleTextSize(), mRenderer.getLabelsColor(), Paint.Align.CENTER);
        canvas.drawText(mRenderer.getChartTitle(), x + width / 2f, y + mRenderer.getChartTitleTextSize(), paint);
        paint.setTextSize(mRenderer.getAxisTitleTextSize());
        canvas.drawText(mRenderer.getXTitle(), x + width / 2f,
                bottom + mRenderer.getLabelsTextSize() * 4 / 3 + mRenderer.getAxisTitleTextSize(), paint);
        canvas.save();
        canvas.rotate(-90, x + mRenderer.getAxisTitleTextSize(), (top + bottom) / 2f);
        canvas.drawText(mRenderer.getYTitle(), x + mRenderer.getAxisTitleTextSize(), (top + bottom) / 2f, paint);
        canvas.restore();
    }

    /** A colour square and the title of each series, in a row along the bottom. */
    private void drawLegend(Canvas canvas, Paint paint, int left, int bottom) {
        if (!mRenderer.isShowLegend()) {
            return;
        }
        float size = mRenderer.getLegendTextSize();
        float baseline = bottom - Math.max(mRenderer.getLegendHeight(), size * 1.5f) / 2 + size / 3;
        float px = left;
        setText(paint, size, 0, Paint.Align.LEFT);
        for (int i = 0; i < mDataset.getSeriesCount() && i < mRenderer.getSeriesRendererCount(); i++) {
            // Every series gets a filled square here; achartengine has each chart type draw its
            // own legend shape, such as a line with its point mark for line charts.
            paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
            canvas.drawRect(px, baseline - size * 0.8f, px + size * 0.8f, baseline, paint);
            px += size * 1.2f;
            String title = mDataset.getSeriesAt(i).getTitle();
            canvas.drawText(title, px, baseline, paint);
            px += paint.measureText(title) + size;
        }
    }

    private static void setText(Paint paint, float size, int color, Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTextAlign(align);
    }
}
