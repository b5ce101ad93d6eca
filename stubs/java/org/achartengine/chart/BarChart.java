// Stand-in for achartengine: only what this app calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.List;

/** Bars from y = 0 to each value; at each x the series' bars stand side by side. */
public class BarChart extends XYChart {
    public enum Type {
        DEFAULT
    }

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, SimpleSeriesRenderer seriesRenderer,
                           float yAxisValue, int seriesIndex, int startIndex) {
        paint.setColor(seriesRenderer.getColor());
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i + 1 < points.size(); i += 2) {
            float left = getBarLeft(points.get(i), seriesIndex);
            float y = points.get(i + 1);
            canvas.drawRect(left, Math.min(y, yAxisValue), left + getBarWidth(), Math.max(y, yAxisValue), paint);
        }
    }

    @Override
    protected float getValueX(float x, int seriesIndex) {
        return getBarLeft(x, seriesIndex) + getBarWidth() / 2;
    }

    /** Width of the group of bars at one x; the bar spacing is left free beside it. */
    private float getGroupWidth() {
        return (float) (mXPixelsPerUnit / (1 + mRenderer.getBarSpacing()));
    }

    private float getBarWidth() {
        return getGroupWidth() / mDataset.getSeriesCount();
    }

    private float getBarLeft(float x, int seriesIndex) {
        return x - getGroupWidth() / 2 + seriesIndex * getBarWidth();
    }
}
