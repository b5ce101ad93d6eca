// Stand-in for achartengine: only what this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A line chart whose x values are times in milliseconds; numeric x labels read as dates or times. */
public class TimeChart extends XYChart {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    /** The area below the line when the renderer fills it, then the line. */
    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, SimpleSeriesRenderer seriesRenderer,
                           float yAxisValue, int seriesIndex, int startIndex) {
        XYSeriesRenderer renderer = (XYSeriesRenderer) seriesRenderer;
        for (XYSeriesRenderer.FillOutsideLine fill : renderer.getFillOutsideLine()) {
            List<Float> area = new ArrayList<Float>(points);
            area.add(points.get(points.size() - 2));
            area.add((float) canvas.getHeight());
            area.add(points.get(0));
            area.add((float) canvas.getHeight());
            paint.setColor(fill.getColor());
            paint.setStyle(Paint.Style.FILL);
            drawPath(canvas, area, paint, true);
        }
        paint.setColor(renderer.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(renderer.getLineWidth());
        drawPath(canvas, points, paint, false);
        paint.setStrokeWidth(1);
    }

    @Override
    protected boolean isRenderPoints(SimpleSeriesRenderer renderer) {
        return renderer instanceof XYSeriesRenderer && ((XYSeriesRenderer) renderer).getPointStyle() != null;
    }

    /** Dates when the chart spans more than a day, else times of day. */
    @Override
    protected String formatXLabel(double label) {
        double[] range = getRange();
        DateFormat format = range[1] - range[0] > DAY
                ? DateFormat.getDateInstance(DateFormat.SHORT) : DateFormat.getTimeInstance(DateFormat.SHORT);
        return format.format(new Date(Math.round(label)));
    }
}
