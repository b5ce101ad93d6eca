/*
 * Builds a line chart of one body measurement for the trend page, read from a per-user SQLite
 * table. getView picks the column and title from ProductRef.iChatType and queries raw rows or
 * per-day averages according to ProductRef.modeShow. It scales each value, fits the Y axis around
 * the data and returns the chart view. When the fitted range is wider than 10, it installs a
 * custom Y-axis renderer and a touch listener. These share static state (last touch position,
 * drag-down flag, sum threshold) that decides whether vertical zoom stays on, so getView must set
 * sum and lineChart before the renderer runs.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import evvavik.TRENDMODE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class KbTrendWithMpa extends TrendPage {

    private final static String TAG = "KbTrendWithMpa";


    /**
     * %d is filled with the user id from shared preferences, so each user has a separate database
     * file.
     */
    private static final String DATABASE_NAME_FORMAT    = "kb_result_data_db_%d";
    private static final String TABLE_NAME              = "resultdata";
    /**
     * Column names for each measurement; the stored values are scaled integers, divided by 100 for
     * weight and by 10 for the rest when read.
     */
    private static final String WEIGHT                  = "year";
    private static final String BMI                     = "month";
    private static final String FAT                     = "day";
    private static final String VIS_FAT                 = "hour";
    private static final String BONE                    = "minute";
    private static final String WATER                   = "second";
    private static final String MUSCLE                  = "systonic";
    private static final String BMR                     = "diastonic";
    private static final String DATETIME                = "mydatetime";
    private static final String ASC                     = " asc";
    private static final String AS                      = " as ";

    private static final String AVG_FORMAT              = "avg(%s)";
    private static final String DATE_FORMAT             = "date(%s)";

    /**
     * Vertical-span threshold read by MyYAxisRenderer, set in getView to 10 for chart type 0 and 5
     * otherwise; being static, the latest getView call sets it for every instance.
     */
    private static       int           sum = 0;
    private              LineChart     lineChart;
    /**
     * One decimal with Locale.ENGLISH, so the decimal separator is a period on any device locale;
     * used for point labels and both Y axes.
     */
    private static final ValueFormatter FORMATTER = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.format(Locale.ENGLISH, "%.1f", value);
        }
    };


    /**
     * Last touch position, used to tell whether the user drags downwards (zooming out).
     */
    private static float TouchX = (float) 0;
    private static float TouchY = (float) 0;

    /**
     * Set by myOnTouchListener when the latest move went further down the screen; read by
     * computeAxisValues to keep vertical scaling on once the span has shrunk to sum.
     */
    private static boolean isZoomOut = false;


    @Override
    public View getView(Context context, int parent_width, int parent_height) {
        // A user id of 0 is used when none is stored.
        int userId = SharedPrefsUtil.getValue(context, "userid", 0);
        DBConnection DBhelper = new DBConnection(context, String.format(DATABASE_NAME_FORMAT, userId));
        db = DBhelper.getReadableDatabase();
        String Title = "MUSCLE";
        String mCol = MUSCLE;
        // Types 6 and 7 keep the MUSCLE defaults; any other type closes the database and returns
        // null instead of a view.
        switch (ProductRef.iChatType) {
            case 0:
                Title = "Weight";
                mCol = WEIGHT;
                break;
            case 1:
                Title = "BMI";
                mCol = BMI;
                break;
            case 2:
                Title = "Fat";
                mCol = FAT;
                break;
            case 3:
                Title = "Visceral Fat";
                mCol = VIS_FAT;
                break;
            case 4:
                Title = "BONE";
                mCol = BONE;
                break;
            case 5:
                Title = "WATER";
                mCol = WATER;
                break;
            case 6:
            case 7:
                break;
            default:
                db.close();
                DBhelper.close();
                return null;

        }
        Cursor c = null;
        // modeShow holds an ordinal of TRENDMODE.
        switch (TRENDMODE.values()[ProductRef.modeShow]) {
            case TIME:
                String mTIMEDATA;
                // With EMAIL_SENT_IMG at 0 every nonzero row is shown; otherwise rows are limited
                // to the ProductRef start and end calendars without the zero filter. The bounds
                // are yyyy-MM-dd HH:mm text, so BETWEEN needs mydatetime stored as text that sorts
                // the same way.
                if (SharedPrefsUtil.EMAIL_SENT_IMG == 0) {
                    mTIMEDATA = mCol + " != 0";
                    c = db.query(TABLE_NAME, new String[]{mCol, DATETIME}, mTIMEDATA, null, null, null, DATETIME + ASC);

                } else {
                    String mSTARTDAY = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(ProductRef.startCalendar.getTime());
                    String mENDDAY = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(ProductRef.endCalendar.getTime());
                    mTIMEDATA = DATETIME + " BETWEEN '" + mSTARTDAY + "' AND '" + mENDDAY + "'";
                    c = db.query(TABLE_NAME, new String[]{mCol, DATETIME}, mTIMEDATA, null, null, null, DATETIME + ASC);
                }
                break;
            case DAY:
                // Groups rows by calendar date and averages the nonzero values; the aliases keep
                // the original column names so the getColumnIndex calls below still find them, and
                // mydatetime then holds only the date.
                c = db.query(TABLE_NAME, new String[]{String.format(AVG_FORMAT, mCol) + AS + mCol,
                        String.format(DATE_FORMAT, DATETIME) + AS + DATETIME}, mCol + " != 0", null, String.format(DATE_FORMAT, DATETIME), null, DATETIME + ASC);
                break;
            default:
                db.close();
                DBhelper.close();
                // Any other mode is reset to TIME and the method runs again; the recursion ends
                // because TIME is handled above.
                ProductRef.modeShow = TRENDMODE.TIME.ordinal();
                return getView(context, parent_width, parent_height);

        }

        // Get each row data from cursor
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();

        double[] yValues = new double[c.getCount()];
        // A blank label pads the left edge, so the first point sits at x index 1; a matching blank
        // appended after the loop pads the right edge.
        xVals.add("");
        while (c.moveToNext()) {

            float col = c.getFloat(c.getColumnIndex(mCol));

            // Weight is stored in hundredths and converted by ProductRef.getWeight; other
            // measurements are in tenths, so a raw 235 becomes 23.5.
            if (mCol == WEIGHT) {
                col = (float) ProductRef.getWeight(col / 100);
            } else {
                col = col / (float) 10;
            }

            String row = c.getString(c.getColumnIndex(DATETIME));
            // Indexed by cursor position; these values feed the statistics that set the axis
            // range.
            yValues[c.getPosition()] = col;
            xVals.add(row);


            // The x index is xVals.size() - 1, which equals cursor position + 1 because of the
            // leading blank.
            entries.add(new Entry(col, xVals.size() - 1));

            Log.v(TAG, "col " + c.getFloat(c.getColumnIndex(mCol)));
            Log.v(TAG, "DATETIME " + c.getString(c.getColumnIndex(DATETIME)));

        }
        // Everything the chart needs is already copied into the lists, so the cursor, database and
        // helper can close here.
        c.close();
        db.close();
        DBhelper.close();
        xVals.add("");

        LineDataSet dataSet = new LineDataSet(entries, Title);
        dataSet.setValueFormatter(FORMATTER);
        dataSet.setColor(ColorTemplate.COLORFUL_COLORS[0]);
        LineData data = new LineData(xVals, dataSet);
        // create a new chart object
        lineChart = new LineChart(context);
        lineChart.setDescription(context.getString(R.string.kn));
        lineChart.setData(data);


        Statistics statistics = new Statistics(yValues);
        double average = statistics.getMean();

        double SD = statistics.getStdDev();
        // A zero spread (all values equal) becomes 1 so the axis still spans a band: readings all
        // at 20.0 give HH 23 and LL 17.
        if (SD == 0) {
            SD = 1;
        }
        float HH = (float) (average + SD * 3);
        float LL = (float) (average - SD * 3);

        // HH is raised to the largest value if that lies above it; LL is clamped at 0 and then
        // lowered to the smallest value if that is lower, so every point stays inside the axis.
        if (HH < statistics.getMax()) {
            HH = (float) statistics.getMax();
        }
        if (LL < 0)
            LL = 0;
        if (LL > statistics.getMin())
            LL = (float) statistics.getMin();


        lineChart.getAxisLeft().setAxisMaxValue(HH);// for max Y Values
        lineChart.getAxisLeft().setAxisMinValue(LL);// for min Y Values
        // Without this the axis would be pulled down to 0 instead of starting at LL.
        lineChart.getAxisLeft().setStartAtZero(false);


        lineChart.getAxisRight().setAxisMaxValue(HH);// for max Y Values
        lineChart.getAxisRight().setAxisMinValue(LL);// for min Y Values
        lineChart.getAxisRight().setStartAtZero(false);

        lineChart.setDoubleTapToZoomEnabled(false);


        lineChart.getAxisLeft().setValueFormatter(FORMATTER);
        lineChart.getAxisRight().setValueFormatter(FORMATTER);


        lineChart.setGridBackgroundColor(APP.charBgColor);


        lineChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        lineChart.getLegend().setXOffset(10f);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getAxisRight().setEnabled(false);
        // Smallest vertical span the renderer allows before it stops zoom-in: 10 for type 0, 5
        // otherwise.
        switch (ProductRef.iChatType) {
            case 0:   //0.1kg
                sum = 10;
                break;
            case 1:   //0.1
                sum = 5;
                break;
            default:
                sum = 5;
                break;
        }

        // A span of 10 or less keeps vertical zoom off with the default renderer; the flat 20.0
        // example spans 6 and lands here.
        if (HH - LL <= 10) {
            lineChart.setScaleYEnabled(false);
        } else {
            MyYAxisRenderer myYAxisRenderer = new MyYAxisRenderer(
                    lineChart.getViewPortHandler(),               //mViewPortHandler
                    lineChart.getAxisLeft(),                      //YAxis yAxis
                    lineChart.getTransformer(lineChart.getAxisLeft().getAxisDependency()) // getTransformer
            );


            lineChart.setRendererLeftYAxis(myYAxisRenderer);
            lineChart.setOnTouchListener(myOnTouchListener);


        }


        lineChart.invalidate(); // refresh
        return lineChart;
    }


    /**
     * The first event only records the position, while TouchY is still 0; later events set
     * isZoomOut when the finger moved down since the last event. Returning false lets the chart
     * still handle the gesture, and the stored position is shared by every chart.
     */
    private static View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            Log.d("onTouch", "X::  " + motionEvent.getX());
            Log.d("onTouch", "Y::  " + motionEvent.getY());

            if (TouchY == (float) 0) {
                TouchX = motionEvent.getX();
                TouchY = motionEvent.getY();
            } else if (TouchY < motionEvent.getY()) {
                isZoomOut = true;
            } else {
                isZoomOut = false;
            }

            TouchX = motionEvent.getX();
            TouchY = motionEvent.getY();

            Log.d("onTouch", "MotionEvent::  " + motionEvent.getAction());

            return false;
        }
    };

    /**
     * Places the Y-axis labels and also gates vertical zoom: once the visible span is within sum,
     * Y scaling turns off unless the user is dragging down, and the label count is fixed at 5.
     */
    private class MyYAxisRenderer extends YAxisRenderer {
        public MyYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
            super(viewPortHandler, yAxis, trans);
        }


        @Override
        protected void computeAxisValues(float min, float max) {

            int labelCount = mYAxis.getLabelCount();

            // Rounds the visible bounds to one decimal, e.g. 17.46 becomes 17.5, before the span
            // is measured.
            min = (float) ((int) Math.round((double) min * 10.0) / 10.0);
            max = (float) ((int) Math.round((double) max * 10.0) / 10.0);

            double range = Math.abs(max - min);

            // Zoom-in stops at this span, but a downward drag (isZoomOut) keeps scaling on so the
            // user can still zoom back out.
            if (range <= sum) {
                lineChart.setScaleYEnabled(false);
                if (isZoomOut) {
                    lineChart.setScaleYEnabled(true);
                }
                labelCount = 5;

            }
            Log.d("computeAxisValues", "getMatrixTouch:" + mViewPortHandler.getMatrixTouch());

            // With no labels or an empty span, the axis gets no entries.
            if (labelCount == 0 || range <= 0) {
                mYAxis.mEntries = new float[]{};
                mYAxis.mEntryCount = 0;
                return;
            }

            // Find out how much spacing (in y value space) between axis values
            double rawInterval = range / labelCount;
            // Example: a span of 10 with 5 labels gives raw 2.0 and interval 2; a raw 0.7 has
            // leading digit 7, above 5, so the interval becomes 1.0.
            double interval = Utils.roundToNextSignificant(rawInterval);

            // Normalize interval
            double intervalMagnitude = Math.pow(10, (int) Math.log10(interval));
            int intervalSigDigit = (int) (interval / intervalMagnitude);
            if (intervalSigDigit > 5) {
                // Use one order of magnitude higher, to avoid intervals like 0.9 or
                // 90
                interval = Math.floor(10 * intervalMagnitude);
            }

            // first and last are the outermost multiples of interval within [min, max]; nextUp
            // nudges last so floating error cannot drop the top tick. With min 17.3, max 27.3 and
            // interval 2, the ticks are 18, 20, 22, 24 and 26, so n is 5.
            double first = Math.ceil(min / interval) * interval;

            double last = Utils.nextUp(Math.floor(max / interval) * interval);

            double f;
            int n = 0;

            for (f = first; f <= last; f += interval) {
                ++n;
            }

            mYAxis.mEntryCount = n;

            // Forced labels spread labelCount values evenly from min to max and ignore interval.
            if (mYAxis.isForceLabelsEnabled()) {
                float step = (float) range / (float) (labelCount - 1);
                mYAxis.mEntryCount = labelCount;

                if (mYAxis.mEntries.length < labelCount) {
                    // Ensure stops contains at least numStops elements.
                    mYAxis.mEntries = new float[labelCount];
                }

                float v = min;

                for (int i = 0; i < labelCount; i++) {
                    mYAxis.mEntries[i] = v;
                    v += step;
                }

                n = labelCount;
                // no forced count
            } else if (mYAxis.isShowOnlyMinMaxEnabled()) {
                // Only the two rounded bounds are shown.
                mYAxis.mEntryCount = 2;
                mYAxis.mEntries = new float[2];
                mYAxis.mEntries[0] = min;
                mYAxis.mEntries[1] = max;
                n = 2;

            } else {
                mYAxis.mEntryCount = n;

                if (mYAxis.mEntries.length < n) {
                    // Ensure stops contains at least numStops elements.
                    mYAxis.mEntries = new float[n];
                }

                // Writes n ticks from first in interval steps. The array is reused when large
                // enough, so mEntryCount, not its length, tells how many entries are valid.
                int i = 0;

                for (double ii = first; i < n; ii += interval, i++) {
                    double x = ii;
                    mYAxis.mEntries[i] = (float) x;
                }
            }


            // set decimals
            if (interval < 1) {
                // Decimals follow the interval: 0.2 gives ceil(0.70) = 1 and 0.05 gives ceil(1.30)
                // = 2; intervals of 1 or more show none.
                mYAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
            } else {
                mYAxis.mDecimals = 0;
            }
        }
    }
}
