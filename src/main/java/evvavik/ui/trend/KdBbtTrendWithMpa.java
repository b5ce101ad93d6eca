/*
 * Builds a line chart of daily temperature readings from a per-user database: getView queries one
 * row per day, converts hundredths of a degree to °C or °F, and feeds two data sets, the
 * temperatures and a transparent set of marker levels, into an MPAndroidChart LineChart. A custom
 * line renderer draws circles only for the temperature set and places a half-size icon above each
 * temperature point whose marker level is 1 to 3. When the axis span exceeds 0.5, a custom Y-axis
 * renderer rounds the limits and picks tick spacing. A static touch listener records drag
 * direction so that renderer can re-enable vertical zoom. predict appends a third series copied
 * from the last 28 readings when they fall on consecutive days.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.CircleBuffer;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evvavik.dev.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class KdBbtTrendWithMpa extends TrendPage {
    private static final String TAG = "KdBbtTrendWithMpa";
    /**
     * Window length in readings used by predict: it needs at least this many readings and checks
     * that they cover this many consecutive days.
     */
    private static final int CIRCLE = 28;

    /**
     * Table name, column name and SQL templates combined in getView's query;
     * String.format(DATE_FORMAT, mydatetime) yields date(mydatetime), which is both the grouping
     * key and the x label.
     */
    private static final String TABLE_NAME = "resultdata";
    private static final String mydatetime = "mydatetime";
    private static final String DATE_FORMAT = "date(%s)";
    private static final String MIN_FORMAT = "min(%s)";
    private static final String AVG_FORMAT = "avg(%s)";
    private static final String AS = " as ";
    private static final String ASC = " asc";

    /**
     * Shared by the temperature set and both Y axes; Locale.ENGLISH keeps a dot as the decimal
     * separator, so 36.5 prints as 36.50 in any device locale.
     */
    private static final ValueFormatter FORMATTER = new ValueFormatter() {
        @Override
        public String getFormattedValue(float v) {
            return String.format(Locale.ENGLISH, "%.2f", v);
        }
    };

    /**
     * Held so MyYAxisRenderer can toggle vertical scaling on the chart while computing axis
     * labels.
     */
    private LineChart chart = null;

    /**
     * Reads, converts and plots the readings, and closes the cursor and database before building
     * the chart, so the returned view holds no open database handle. The Y limits come from the
     * mean ± 3 standard deviations, widened to include every reading.
     */
    @Override
    public View getView(Context context, int width, int height) {
        // A true preference value gives 0 (Celsius label); anything else gives 1, which triggers
        // the Fahrenheit conversion in the loop below.
        int kdunit = SharedPrefsUtil.getValue(context, "kdunit", true) ? 0 : 1; // unit
        // The database name is the product's name joined with ProductRef.userId, so each user id
        // reads its own database.
        DBConnection dbdrv = new DBConnection(context, KdRef.getDatabaseName(KdRef.PRODUCT.BBT) + ProductRef.userId);
        db = dbdrv.getReadableDatabase();
        Cursor cursor = null;
        // With EMAIL_SENT_IMG at 0 every day is read; otherwise only readings between the start
        // and end calendars are read.
        if (SharedPrefsUtil.EMAIL_SENT_IMG == 0)
        {
            // Grouping by date(mydatetime) returns one row per day. In SQLite, bare columns such
            // as systonic and temperature come from the row holding min(mydatetime), so each row
            // is that day's earliest reading. Days are sorted ascending.
            cursor = db.query(
                    TABLE_NAME,
                    new String[]{"systonic",
                            String.format(DATE_FORMAT, mydatetime) + AS + mydatetime,
                            String.format(MIN_FORMAT, mydatetime), "temperature"},
                    null, null, String.format(DATE_FORMAT, mydatetime), null, mydatetime + ASC);
        }
        else
        {
            // The bounds are formatted to the minute and placed in the selection as quoted text
            // literals.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            cursor = db.query(
                    TABLE_NAME,
                    new String[]{"systonic",
                            String.format(DATE_FORMAT, mydatetime) + AS + mydatetime,
                            String.format(MIN_FORMAT, mydatetime), "temperature"},
                    mydatetime + " BETWEEN '" + simpleDateFormat.format(ProductRef.startCalendar.getTime()) + "' AND '" + simpleDateFormat.format(ProductRef.endCalendar.getTime())+"'", null, String.format(DATE_FORMAT, mydatetime), null, mydatetime + ASC);
        }
        // Index into ColorTemplate.COLORFUL_COLORS for the temperature line.
        int colAvg = 0;

        // Sized to the row count and filled by cursor position; these values feed the statistics
        // that set the Y-axis limits.
        double[] systonics = new double[cursor.getCount()];
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();

        // A blank first label shifts the first reading to x index 1 and leaves an empty slot at
        // the left edge; the matching blank added after the loop leaves one at the right edge.
        xVals.add("");
        while (cursor.moveToNext())
        {
            // Stored values are hundredths of a degree: 3650 gives 36.5 °C, and in Fahrenheit 9 ×
            // 36.5 / 5 + 32 = 97.7.
            float kd = ((float) ((float) cursor.getFloat(cursor.getColumnIndex("systonic")) / 100.0f));
            if (kdunit == 1) // change unit
            {
                kd = (9.0f * kd) / 5.0f + 32.0f;
            }
            systonics[cursor.getPosition()] = kd;
            xVals.add(cursor.getString(cursor.getColumnIndex(mydatetime)));
            // Each entry's x index is the position of the label just added, so a day's temperature
            // and its marker share one index.
            yVals1.add(new Entry(kd, xVals.size() - 1));
            int type = cursor.getInt(cursor.getColumnIndex("temperature"));
            // Only the low four bits select a marker level. For example, 0x1A masks to 10 and
            // gives level 2; 0 and 8 give level 0, 9 gives level 1 and 12 gives level 3. Any other
            // code adds no marker entry for that day.
            switch(type&0x0f)
            {
                case 8:
                case 0:
                    yVals2.add(new Entry(0, xVals.size() - 1));
                    break;
                case 9:
                    yVals2.add(new Entry(1, xVals.size() - 1));
                    break;
                case 10:
                    yVals2.add(new Entry(2, xVals.size() - 1));
                    break;
                case 12:
                    yVals2.add(new Entry(3, xVals.size() - 1));
                    break;
            }

            Log.d("typeT", "typeT:" + type);
            Log.v(TAG, mydatetime + " " + cursor.getString(cursor.getColumnIndex(mydatetime)));
            Log.v(TAG, "avgTemp " + cursor.getDouble(cursor.getColumnIndex("systonic")));
        }

        xVals.add("");

        // Everything needed has been copied into the lists, so the cursor, the database and its
        // helper are closed before charting.
        cursor.close();
        db.close();
        dbdrv.close();

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        // create the data sets
        LineDataSet set1;
        LineDataSet set2;

        // The legend label gets the unit suffix that matches kdunit.
        set1 = new LineDataSet(yVals1,  context.getResources().getString(R.string.temperature)+(kdunit == 0 ? ("(℃)") : ("(℉)")));
        // The marker set has no label and a transparent line; only ReadCustomRender reads its
        // values, to choose icons.
        set2 = new LineDataSet(yVals2,  "");
        set1.setValueFormatter(FORMATTER);

        set1.setColor(ColorTemplate.COLORFUL_COLORS[colAvg]);

        set2.setColor(Color.TRANSPARENT);

        // Order matters: ReadCustomRender treats index 0 as temperatures and index 1 as markers.
        dataSets.add(set1);
        dataSets.add(set2);

        LineData data = new LineData(xVals, dataSets);

        // set data
        chart = new LineChart(context);
        chart.setDescription(context.getString(R.string.kd_bbt));
        chart.setData(data);

        // The limits are the mean ± 3 standard deviations, with the lower one floored at 0, then
        // stretched to include the actual maximum and minimum. A zero deviation becomes 1, so
        // steady readings of 36.5 give limits of 33.5 to 39.5 instead of an empty range.
        Statistics stat = new Statistics(systonics);
        double std = stat.getStdDev();
        double mean = stat.getMean();
        std = std == 0 ? 1:std;
        float max = (float) (mean + 3*std);
        max = Math.max(max, (float) stat.getMax());
        float min = (float) (mean - 3*std);
        min = Math.max(min, 0);
        min = Math.min(min, (float) stat.getMin());

        // Both axes get the same limits; turning startAtZero off keeps a minimum above 0 from
        // being pulled down to zero.
        chart.getAxisLeft().setAxisMaxValue(max);
        chart.getAxisLeft().setAxisMinValue(min);
        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisRight().setAxisMaxValue(max);
        chart.getAxisRight().setAxisMinValue(min);
        chart.getAxisRight().setStartAtZero(false);

        chart.setDoubleTapToZoomEnabled(false);

        chart.getAxisLeft().setValueFormatter(FORMATTER);
        chart.getAxisRight().setValueFormatter(FORMATTER);

        chart.setGridBackgroundColor(APP.charBgColor);

        chart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        chart.getLegend().setXOffset(10f);

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // Only the left axis is drawn, although the right axis limits are still set above.
        chart.getAxisRight().setEnabled(false);

        try
        {
            // Renderer setup is wrapped so that any exception is only logged, and the chart is
            // still returned with whatever setup completed before it.
            chart.setRenderer(new ReadCustomRender(chart, chart.getAnimator(), chart.getViewPortHandler()));

            // A span of 0.5 degrees or less keeps the default Y labels and disables vertical zoom.
            // Wider spans get the custom axis renderer and the drag-direction listener it reads.
            if (max-min <= 0.5f)
            {
                chart.setScaleYEnabled(false);
            }
            else
            {
                MyYAxisRenderer myYAxisRenderer = new MyYAxisRenderer(chart.getViewPortHandler(), chart.getAxisLeft(), chart.getTransformer(chart.getAxisLeft().getAxisDependency()));
                chart.setRendererLeftYAxis(myYAxisRenderer);
                chart.setOnTouchListener(myOnTouchListener);
            }
        }
        catch(Exception ex)
        {
            Log.d("chart", "Exception:"+ex);
        }

        // Forces a redraw with the new renderers and limits.
        chart.invalidate();

        return chart;
    }

    /**
     * Replaces the library's tick computation for the left axis, rounding the limits to one
     * decimal and switching vertical zoom according to the resulting span.
     */
    private class MyYAxisRenderer extends YAxisRenderer
    {

        public MyYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
            super(viewPortHandler, yAxis, trans);
        }

        /**
         * Fills mYAxis.mEntries, mEntryCount and mDecimals for the visible min and max. For
         * example, min 33.5 and max 39.5 with 6 labels give a raw interval of 1.0 and ticks 34
         * through 39 (six entries) with 0 decimals.
         */
        @Override
        protected void computeAxisValues(float min, float max) {
            int labelCount = mYAxis.getLabelCount();

            // Rounded to one decimal: 36.47 becomes 36.5.
            min = (float) ((int) Math.round(min * 10.0) / 10.0);
            max = (float) ((int) Math.round(max * 10.0) / 10.0);
            double range = Math.abs(max - min);

            // Narrow spans fix the label count at 5 and lock vertical zoom unless the last drag
            // moved downward, as recorded in isZoomOut by the touch listener.
            if (range <= 0.5) {
                chart.setScaleYEnabled(false);
                if (isZoomOut)
                {
                    chart.setScaleYEnabled(true);
                }
                labelCount = 5;
            }

            Log.d("computeAxisValues", "getMatrixTouch:" + mViewPortHandler.getMatrixTouch());
            // Zero labels or a zero span, for example when both limits round to 36.5, leaves the
            // axis without labels.
            if (labelCount == 0 || range <= 0)
            {
                mYAxis.mEntries = new float[]{};
                mYAxis.mEntryCount = 0;
                return;
            }

            // calculate the step
            double rawInterval = range / labelCount;
            double interval = Utils.roundToNextSignificant(rawInterval);
            // The magnitude is the power of ten from the truncated logarithm. A leading digit
            // above 5 jumps to the next power, so an interval of 7 becomes 10.
            double intervalMagnitude = Math.pow(10, (int) Math.log10(interval));
            int intervalSigDigit = (int) (interval / intervalMagnitude);
            if (intervalSigDigit > 5) {
                // Use one order of magnitude higher, to avoid intervals like 0.9 or
                // 90
                interval = Math.floor(10 * intervalMagnitude);
            }

            float val = 0.0f;
            // Forced labels ignore the interval and spread labelCount values evenly from min: min
            // 36.0 and max 36.5 with 5 labels give a step of 0.125.
            if (mYAxis.isForceLabelsEnabled()) {

                float step = (float) range / (float) (labelCount - 1);
                mYAxis.mEntryCount = labelCount;

                // The array is replaced only when it is too small, so it may be longer than
                // mEntryCount.
                if (mYAxis.mEntries.length < labelCount) {
                    // Ensure stops contains at least numStops elements.
                    mYAxis.mEntries = new float[labelCount];
                }
                val = min;

                for (int i = 0; i < labelCount; i++) {
                    mYAxis.mEntries[i] = val;
                    val += step;
                }
            }
            else if (mYAxis.isShowOnlyMinMaxEnabled()) {
                // Only the two rounded limits are shown.
                mYAxis.mEntryCount = 2;
                mYAxis.mEntries = new float[2];
                mYAxis.mEntries[0] = min;
                mYAxis.mEntries[1] = max;
            }
            else {

                // Ticks start at the first multiple of interval at or above min. Applying nextUp
                // to the last multiple at or below max keeps that tick inside the <= test despite
                // float error.
                double first = Math.ceil(min / interval) * interval;

                double last = Utils.nextUp(Math.floor(max / interval) * interval);

                double f;
                int n = 0;

                // Ticks are counted first so the array can be sized before it is filled.
                for (f = first; f <= last; f += interval) {
                    ++n;
                }

                mYAxis.mEntryCount = n;

                if (mYAxis.mEntries.length < n) {
                    // Ensure stops contains at least numStops elements.
                    mYAxis.mEntries = new float[n];
                }

                for (int i = 0; i < n; i++) {
                    mYAxis.mEntries[i] = (float) first;
                    first += interval;
                }
            }

            // Sub-unit intervals get ceil(-log10(interval)) decimals, so 0.25 gives 1 (the ceiling
            // of 0.60); intervals of 1 or more get none.
            if (interval < 1) {
                mYAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
            } else {
                mYAxis.mDecimals = 0;
            }
        }
    }

    /**
     * Static state shared by every instance: the last touch position and whether the latest move
     * went downward.
     */
    private static float TouchX = 0, TouchY = 0;
    private static boolean isZoomOut = false;
    /**
     * Records each event's position and sets isZoomOut when y grew since the previous event.
     * Returning false lets the chart handle the touch as usual.
     */
    private static View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent me) {

            Log.d("onTouch", "X::  " + me.getX());
            Log.d("onTouch", "Y::  " + me.getY());

            // A stored y of 0 is treated as no earlier touch, so that event only records its
            // position.
            if (TouchY == 0)
            {
                TouchX = me.getX();
                TouchY = me.getY();
            }
            else
            {
                if (TouchY < me.getY())
                {
                    isZoomOut = true;
                }
                else
                {
                    isZoomOut = false;
                }
            }
            TouchX = me.getX();
            TouchY = me.getY();

            int index = me.getAction();
            Log.d("onTouch", "MotionEvent::  " + index);

            return false;
        }
    };

    /**
     * Draws circles for the temperature set only, then draws a half-size icon above each
     * temperature point whose marker level in the second set is 1, 2 or 3.
     */
    private class ReadCustomRender extends LineChartRenderer {

        public ReadCustomRender(LineDataProvider chart, ChartAnimator animator,
                                ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        /**
         * Works in one pass over the data sets: the pixel x of each circle drawn for set 0 is
         * collected in XSet and later decides whether set 1's icons are shown, so set 0 must come
         * first. Set 1 must be visible with circles enabled, or the continue skips its icons too.
         */
        @Override
        protected void drawCircles(Canvas c) {

            mRenderPaint.setStyle(Paint.Style.FILL);

            float phaseX = mAnimator.getPhaseX();
            float phaseY = mAnimator.getPhaseY();

            List<LineDataSet> dataSets = mChart.getLineData().getDataSets();

            List<Float> XSet = new ArrayList<Float>();
            List<Float> YSet = new ArrayList<Float>();

            for (int i = 0; i < dataSets.size(); i++)
            {

                LineDataSet dataSet = (LineDataSet)dataSets.get(i);
                Log.d("drawCircles", "dataSet["+i+"] = "+(dataSets.get(i)));
                if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled())
                    continue;

                mCirclePaintInner.setColor(dataSet.getCircleHoleColor());

                Transformer trans = mChart.getTransformer(dataSet
                        .getAxisDependency());

                List<Entry> entries = dataSet.getYVals();

                // The visible x range is mapped to entry positions and clamped to the list size.
                // Only that slice is fed into the buffer, which holds x, y pairs.
                Entry entryFrom = dataSet.getEntryForXIndex((mMinX < 0) ? 0
                        : mMinX);
                Entry entryTo = dataSet.getEntryForXIndex(mMaxX);

                int minx = Math.max(dataSet.getEntryPosition(entryFrom), 0);
                int maxx = Math.min(
                        dataSet.getEntryPosition(entryTo) + 1,
                        entries.size());

                // One circle buffer per data set, indexed like dataSets.
                final CircleBuffer buffer = mCircleBuffers[i];
                Log.d("", "");
                buffer.setPhases(phaseX, phaseY);
                buffer.limitFrom(minx);
                buffer.limitTo(maxx);
                buffer.feed(entries);

                trans.pointValuesToPixel(buffer.buffer);

                final float circleRadius = dataSet.getCircleSize();
                final float circleHoleRadius = circleRadius / 2f;

                int j = 0;

                // k steps over x, y pairs; the bound scales the visible count by phaseX during an
                // animation.
                for (int k = j; k < (int)Math.ceil((maxx - minx) * phaseX + minx)*2; k += 2)
                {

                    float x = buffer.buffer[k];
                    float y = buffer.buffer[k + 1];

                    // Points run in ascending x, so the first point right of the content area ends
                    // the loop.
                    if (!mViewPortHandler.isInBoundsRight(x))
                        break;

                    Log.d("drawCircles", "*****************");
                    // make sure the circles don't do shitty things outside
                    // bounds
                    if (mViewPortHandler.isInBoundsLeft(x)
                            && mViewPortHandler.isInBoundsY(y)) {

                        // j counts the visited pairs, so j + minx is the entry position used to
                        // look up the per-entry circle colour.
                        int color = dataSet.getCircleColor(j + minx);

                        mRenderPaint.setColor(color);
                        // Set 1 also passes through this loop but draws nothing.
                        if (i == 0) {
                            // set small circle

                            c.drawCircle(x, y, dataSet.getCircleSize(), mRenderPaint);

                            if (dataSet.isDrawCircleHoleEnabled()
                                    && color != mCirclePaintInner.getColor()) {
                                c.drawCircle(x, y, circleHoleRadius, mCirclePaintInner);
                            }

                            // Pixel positions recorded for the icon check below.
                            XSet.add(x);
                            YSet.add(y);
                            Log.d("circle set", "XSet:" + x);
                            Log.d("circle set", "YSet:" + y);
                        }
                    }
                    j++;
                }

                Log.d("circle set", "===========================================");

                // the second data set marks each point with an icon above the temperature circle
                for (int index = 0; index < dataSet.getEntryCount(); index++)
                {
                    if(i == 1)
                    {
                        Log.d("EntryCount", "index:"+String.valueOf(dataSet.getYVals().get(index)));
                        // This is the marker level stored by getView. Level 0 and any other value
                        // map to main_empty, which the range check below never draws.
                        int typeNo = (int)(dataSet.getYVals().get(index).getVal());
                        Paint paint = new Paint();
                        int iconResource = 0;
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        // RGB_565 uses half the memory per pixel of ARGB_8888 and has no alpha
                        // channel.
                        opts.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bitmap;
                        switch(typeNo)
                        {
                            case 1:
                                iconResource = R.drawable.view_list_leavel_1;
                                break;
                            case 2:
                                iconResource = R.drawable.view_list_leavel_3;
                                break;
                            case 3:
                                iconResource = R.drawable.view_list_leavel_4;
                                break;
                            default:
                                iconResource = R.drawable.main_empty;
                                break;
                        }

                        if(typeNo>=1 && typeNo<4)
                        {
                            bitmap = BitmapFactory.decodeResource(EvvaVikActivity.activity.getResources(), iconResource, opts);

                            Matrix matrix = new Matrix();

                            // A new bitmap is decoded and scaled to half size on both axes for
                            // every marker on every draw.
                            matrix.postScale(0.5f, 0.5f);

                            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);

                            Log.d("circle\u00a0set", "getWidth:" + resizedBitmap.getWidth());
                            try
                            {
                                // the temperature circle of the same record, found by its x index
                                Entry temperature = dataSets.get(0).getEntryForXIndex(dataSet.getYVals().get(index).getXIndex());
                                // The pixel position of the matching temperature point, computed
                                // from the same x index and phaseY-scaled value that feed the
                                // circle buffer.
                                float[] circle = {temperature.getXIndex(), temperature.getVal() * phaseY};
                                trans.pointValuesToPixel(circle);
                                // The icon is centred horizontally on the point, and its top sits
                                // two icon heights above the point, which leaves a gap of one icon
                                // height.
                                float x = (float) (circle[0] - (resizedBitmap.getWidth() * 0.5));
                                float y = circle[1] - (resizedBitmap.getHeight() * 2);
                                // The icon is drawn only when a circle with exactly that pixel x
                                // was drawn for set 0 in this pass, and unless the position is at
                                // or left of and above the origin on both axes.
                                if(XSet.contains(circle[0]) && (x>0 || y>0))
                                {
                                    c.drawBitmap(resizedBitmap, x, y, paint);
                                }
                            }
                            catch (Exception ex)
                            {

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends a third data set when the last CIRCLE readings fall on consecutive days; otherwise
     * the arguments are left untouched. xVals must follow getView's layout, with one blank label
     * at each end.
     */
    public void predict(ArrayList<LineDataSet> dataSets, ArrayList<String> xVals, ArrayList<Entry> yVals1) {
        if (yVals1.size() < CIRCLE) {
            return;
        }

        // With blanks at both ends, the last reading's date is at size - 2 and the first of the
        // last 28 is at size - 29. For example, 30 readings give 32 labels, at indices 30 and 3.
        Date lastDate = parseDateString(xVals.get(xVals.size() - 2));
        Date firstDate = parseDateString(xVals.get(xVals.size() - CIRCLE -1));
        // A null from a blank or malformed label skips the append. Equal times mean the 28
        // readings cover 28 calendar days with no gaps or duplicates, since both dates are parsed
        // at midnight.
        if (firstDate != null)
            if (lastDate != null)
                if (firstDate.getTime() == lastDate.getTime() - TimeUnit.DAYS.toMillis(CIRCLE -1)) {

        ArrayList<Entry> yVals = new ArrayList<>();

        // Add last data line
        xVals.remove(xVals.size() - 1);
        // The trailing blank was just removed so new labels follow the last real date, and it is
        // added back at the end. The new set starts at the last temperature entry and shares its x
        // index, so its line joins the existing one.
        yVals.add(yVals1.get(yVals1.size() - 1));

        // Add prediction data
        for (int i = 0 ; i < CIRCLE -1 ; i++) {
            // For i from 0 to 26, the label is firstDate plus i days and the value is copied from
            // the reading i places into the 28-reading window.
            Date newDate = new Date(firstDate.getTime() + TimeUnit.DAYS.toMillis(i));
            String newDateString = formatDateString(newDate);

            Entry oldEntry = yVals1.get(yVals1.size() - CIRCLE + i);
            float kd = oldEntry.getVal();

            xVals.add(newDateString);
            yVals.add(new Entry(kd, xVals.size() - 1));
        }

        xVals.add("");
        LineDataSet set = new LineDataSet(yVals, "");
        set.setValueFormatter(FORMATTER);

        // The second palette colour sets this line apart from the temperature line.
        set.setColor(ColorTemplate.COLORFUL_COLORS[1]);

        dataSets.add(set);
                }
    }

    /**
     * Parses the leading yyyy-MM-dd date; strings without one, such as the blank edge labels,
     * return null after the stack trace is printed.
     */
    public Date parseDateString(String dateString) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces the same yyyy-MM-dd form as SQLite's date(), so new labels match those from the
     * query.
     */
    public String formatDateString(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(date);
    }
}
