/*
 * Extends the AChartEngine time chart to change how x-axis labels are chosen and how series fills
 * are drawn. With rounded labels off, getXLabels takes its labels from the x values of the first
 * series that fall in the visible range, thinned to at most count. With rounded labels on, it lays
 * out day-aligned ticks whose step is one day, doubled until it covers the interval. These ticks
 * are anchored to mStartPoint, which is computed once on the first such call and kept for the life
 * of the chart. drawSeries first paints a filled polygon for each active fill setting of the
 * renderer, then strokes the line itself and restores the paint's stroke width.
 */
package evvavik.ui.trend;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer.FillOutsideLine;

public class myTimeChart extends TimeChart {

    private static final long serialVersionUID = -7921916619569918268L;
    /**
     * Local-midnight anchor for rounded labels; null until the first rounded getXLabels call, then
     * fixed so that later ranges reuse the same day grid.
     */
    private Double mStartPoint;
    public myTimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawXLabels(List<Double> xLabels, Double[] xTextLabelLocations, Canvas canvas, Paint paint,
                               int left, int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
        // Passes every argument to the base class unchanged.
        super.drawXLabels(xLabels, xTextLabelLocations, canvas, paint,
                left, top, bottom, xPixelsPerUnit, minX, maxX);
    }

    @Override
    protected List<Double> getXLabels(double min, double max, int count) {
        List<Double> xLabels = new ArrayList<Double>();
        boolean transform = mRenderer.isXRoundedLabels();

        if(!transform){
            int seriesNr = mDataset.getSeriesCount();
            if (seriesNr > 0) {

                // Labels are taken from the x values of the first series that lie within [min, max]
                XYSeries series = mDataset.getSeriesAt(0);
                // Index of the first in-range point, or -1 when no point lies in [min, max].
                int rank = -1;
                int tmpnum = 0;
                int length = series.getItemCount();
                for(int i=0; i<length; i++){
                    double value = series.getX(i);
                    if ((min <= value) && (value <= max)) {
                        tmpnum++;
                        if((rank)<0){
                            rank = i;
                        }

                    }
                }

                // With fewer in-range points than count, every one becomes a label; if none are in
                // range, rank is -1 and the loop below runs zero times, so the list comes back
                // empty.
                if(tmpnum < count){
                    // Reads tmpnum consecutive items from rank, so this expects the in-range
                    // points to be contiguous, as they are in a series sorted by x.
                    for(int i=rank; i<(rank+tmpnum); i++){
                        double value = series.getX(i);
                        xLabels.add(value);
                    }
                }
                else{
                    // Too many points: sample them evenly so that at most count labels remain
                    float step = (float)tmpnum / (float)count;
                    // Example: 50 points in range and count 10 give step 5.0, so indices 0, 5, 10
                    // and so on of the whole series are tried, and only in-range values are kept,
                    // until 10 labels are collected.
                    tmpnum = 0;
                    for(int i=0; i<length && tmpnum<count ; i++){
                        double value = series.getX((int)Math.round(i*step));
                        if ((min <= value) && (value <= max)) {
                            tmpnum++;
                            xLabels.add(value);
                        }
                    }
                }


                return xLabels;
            }
        }
        else{
            // Rounded labels start at a day boundary; the step is one day, doubled until it covers the interval
            long timeInterval = 24 * 60 * 60 * 1000; // one day in milliseconds
            // Milliseconds past the last UTC midnight at or before min.
            double minTimeModMinutes = min % timeInterval;
            if (mStartPoint == null) {
                Date minDateObj = new Date(Math.round(min));
                // getTimezoneOffset is UTC minus local time in minutes, so for UTC+2 this is
                // -7,200,000 ms and the anchor lands at 22:00 UTC, which is local midnight.
                int dstOffset = minDateObj.getTimezoneOffset() * 60 * 1000; // time zone offset in milliseconds
                // Next UTC midnight after min, shifted by the offset to the local day boundary.
                mStartPoint = min - minTimeModMinutes + timeInterval + dstOffset;
            }
            // Caps the label count at 25 so the interval per label is never smaller than range /
            // 25.
            if (count > 25)
                count = 25;

            double interval = (max - min) / count;

            // A zero or negative range (max <= min) gives no labels.
            if (interval <= 0) {
                return xLabels;
            }
            double step = timeInterval;
            // Example: an interval of 3 days doubles the step from 1 day to 2 and then 4 days.
            if (!(interval <= timeInterval)) {
                while (interval > step) {
                    step *= 2;
                }
            }
            // Moves the anchor by whole steps to the smallest grid point at or after min, since
            // (startPoint - min) ends up in [0, step) whether the anchor lies before or after min.
            double startPoint = mStartPoint - Math.floor((mStartPoint - min) / step) * step;
            // Emits at most count + 1 labels and stops before reaching max.
            for (int i = 0; startPoint < max && i <= count; startPoint += step, i++) {
                Double label = startPoint;
                xLabels.add(label);
            }

            return xLabels;
        }
        // Reached only with rounded labels off and an empty dataset; the base class then chooses
        // the labels.
        return super.getXLabels(min, max, count);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
                           SimpleSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex) {
        // Kept so the caller's stroke width can be restored once the series is drawn.
        float lineWidth = paint.getStrokeWidth();
        // The series renderer must be an XYSeriesRenderer, or this cast throws.
        XYSeriesRenderer xyRenderer = (XYSeriesRenderer) seriesRenderer;
        paint.setStrokeWidth(xyRenderer.getLineWidth());
        List<FillOutsideLine> fillPoints = xyRenderer.getFillOutsideLine();

        for (FillOutsideLine fillOutsideLine : fillPoints) {
            // Fill settings of type NONE draw nothing.
            if (fillOutsideLine.getType() != FillOutsideLine.Type.NONE) {
                float bottomY = 0f;
                paint.setColor(fillOutsideLine.getColor());
                List<Float> f = new ArrayList<Float>();
                // points is a flat x,y list, so a fill range given in point indices is doubled;
                // range [2,5] takes floats 4 to 9, which are points 2, 3 and 4.
                int[] nRange = fillOutsideLine.getFillRange();
                int nOrigSize;
                if (nRange == null) {
                    System.out.println("null");
                    f.addAll(points);
                } else {
                    System.out.println("range");
                    f.addAll(points.subList(nRange[0] * 2, nRange[1] * 2));
                }

                // bottomY is the pixel row the fill polygon closes to: the canvas top for ABOVE,
                // the canvas bottom for BELOW and BOUNDS_ALL, and the axis value for the bounds
                // types.
                switch (fillOutsideLine.getType()) {
                    case ABOVE:
                        bottomY = 0f;
                        System.out.println("ABOVE");
                        break;
                    case BELOW:
                        bottomY = canvas.getHeight();
                        System.out.println("BELOW");
                        break;
                    case BOUNDS_ALL:
                        bottomY = canvas.getHeight();
                        System.out.println("BOUNDS_ALL");
                        break;
                    case BOUNDS_BELOW:
                        bottomY = yAxisValue;
                        System.out.println("BOUNDS_BELOW");
                        break;
                    case BOUNDS_ABOVE:
                        bottomY = yAxisValue;
                        System.out.println("BOUNDS_ABOVE");
                        break;
                    default:
                        // Any fill type not listed above fails loudly here rather than drawing
                        // nothing.
                        throw new RuntimeException("You have added a new type of filling but have not implemented.");
                }
                // Number of floats before the closing corners are appended; the polygon needs at
                // least one x,y pair, because indices 0 and nOrigSize - 2 are read.
                nOrigSize = f.size();
                // Moves the first x one pixel to the right before it is copied into the
                // left-bottom corner.
                f.set(0, f.get(0) + 1);
                f.add(f.get( nOrigSize - 2));   //right x
                f.add(bottomY);     //right bottom y
                f.add(f.get( 0 ));  //left bottom x
                // Index nOrigSize + 1 holds the bottomY just appended, so the left corner shares
                // the right corner's y.
                f.add(f.get( nOrigSize + 1));   //left bottom y

                // Steps through every y slot, including the four appended floats; the appended y
                // values keep bottomY unless it is negative.
                for (int i = 0; i < nOrigSize + 4; i = i + 2) {
                    // y values of the original points are set to 0; negative y values are clamped to 0.
                    if (i < nOrigSize)
                        f.set(i + 1, 0.0f);
                    if(f.get(i+1) < 0.0f)
                        f.set(i + 1, 0.0f);

                }
                paint.setStyle(Style.FILL);
                // The true flag closes the path so the fill returns to its first vertex.
                drawPath(canvas, f, paint, true);
            }
        }

        // The line is stroked after the fills in the series colour, so it sits on top of them.
        paint.setColor(seriesRenderer.getColor());
        paint.setStyle(Style.STROKE);
        drawPath(canvas, points, paint, false);
        // Restores the width saved at entry so later drawing with the shared paint is unaffected.
        paint.setStrokeWidth(lineWidth);
    }



}
