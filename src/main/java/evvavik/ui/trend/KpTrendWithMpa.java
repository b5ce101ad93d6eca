/*
 * Builds an MPAndroidChart bar or line view of the systolic, diastolic and pulse readings in the
 * user's resultdata table. getView picks its SQL by the TRENDMODE at ProductRef.modeShow: raw rows
 * for TIME, optionally limited to a calendar range, or per-date averages for AM, PM and DAY. The
 * averages are aliased back to the raw column names, so one reader handles both kinds of cursor.
 * getView then hands the cursor to getBarView or getLineView by mTrendType, and closes the cursor
 * and database once the chart is built. Both builders collect every value to fit the y-axis to
 * three standard deviations around the mean, widened to include the extremes.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import evvavik.TRENDMODE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class KpTrendWithMpa extends TrendPage {

    private static final String TAG = "KpTrendWithMpa";

    /**
     * Formatted with the stored userid to name the per-user database that holds TABLE_NAME.
     */
    private static final String DATABASE_NAME_FORMAT = "result_data_db_%d";

    private static final String TABLE_NAME = "resultdata";

    private static final String SYSTONIC = "systonic";
    private static final String DIASTONIC = "diastonic";
    private static final String HEARTRATE = "heartrate";
    private static final String DATETIME = "mydatetime";

    /**
     * The doubled %% survives String.format as one %, so the result reads cast(strftime('%H',
     * mydatetime) as integer), the hour 0..23 as a number.
     */
    private static final String HOUR_FORMAT = "cast(strftime('%%H', %s) as integer)";
    /**
     * date(mydatetime) keeps only the day part; it is both the GROUP BY key and the value aliased
     * back to mydatetime for the x labels.
     */
    private static final String DATE_FORMAT = "date(%s)";
    private static final String ASC = " asc";
    private static final String AVG_FORMAT = "avg(%s)";

    /**
     * Aliasing each aggregate to its raw column name lets getBarView and getLineView look up
     * SYSTONIC, DIASTONIC, HEARTRATE and DATETIME the same way for averaged and raw cursors.
     */
    private static final String AS = " as ";

    @Override
    public View getView(Context context, int width, int height) {

        View view = null;

        // Falls back to user 0 when no userid is stored.
        int userId = SharedPrefsUtil.getValue(context, "userid", 0);

        DBConnection dbConnection = new DBConnection(context, String.format(DATABASE_NAME_FORMAT, userId));

        db = dbConnection.getReadableDatabase();

        Cursor cursor = null;

        switch (TRENDMODE.values()[ProductRef.modeShow]) {

            // time: for every measurements which time show in x-axis
            case TIME:
                // With EMAIL_SENT_IMG at 0 every row is read in time order; otherwise the where
                // clause keeps only rows between the start and end calendars.
                if (SharedPrefsUtil.EMAIL_SENT_IMG == 0) {
                    cursor = db.query(
                            TABLE_NAME,
                            new String[] {
                                    SYSTONIC,
                                    DIASTONIC,
                                    HEARTRATE,
                                    DATETIME,
                            },
                            null,
                            null,
                            null,
                            null,
                            DATETIME + ASC);

                } else {
                    // Both bounds are formatted to the minute and written into the where clause as
                    // quoted literals.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    cursor = db.query(
                            TABLE_NAME,
                            new String[] {
                                    SYSTONIC,
                                    DIASTONIC,
                                    HEARTRATE,
                                    DATETIME,
                            },
                            DATETIME + " BETWEEN '"
                                    + dateFormat.format(ProductRef.startCalendar.getTime()) + "' AND '"
                                    + dateFormat.format(ProductRef.endCalendar.getTime()) + "'",
                            null,
                            null,
                            null,
                            DATETIME + ASC);

                }
                break;

            // AM: for AM measurement average
            case AM:
                // AM keeps rows before hour 12 and collapses each date to one averaged row, e.g.
                // readings at 07:00 and 09:00 on one day become a single row holding their means.
                cursor = db.query(
                        TABLE_NAME,
                        new String[] {
                                String.format(AVG_FORMAT, SYSTONIC) + AS + SYSTONIC,
                                String.format(AVG_FORMAT, DIASTONIC) + AS + DIASTONIC,
                                String.format(AVG_FORMAT, HEARTRATE) + AS + HEARTRATE,
                                String.format(DATE_FORMAT, DATETIME) + AS + DATETIME
                        },
                        String.format(HOUR_FORMAT, DATETIME) + " < 12",
                        null,
                        String.format(DATE_FORMAT, DATETIME),
                        null,
                        DATETIME + ASC);
                break;

            // PM: for PM measurement average
            case PM:
                // PM is the same as AM but keeps rows from hour 12 on.
                cursor = db.query(
                        TABLE_NAME,
                        new String[] {
                                String.format(AVG_FORMAT, SYSTONIC) + AS + SYSTONIC,
                                String.format(AVG_FORMAT, DIASTONIC) + AS + DIASTONIC,
                                String.format(AVG_FORMAT, HEARTRATE) + AS + HEARTRATE,
                                String.format(DATE_FORMAT, DATETIME) + AS + DATETIME
                        },
                        String.format(HOUR_FORMAT, DATETIME) + " >= 12",
                        null,
                        String.format(DATE_FORMAT, DATETIME),
                        null,
                        DATETIME + ASC);
                break;

            // DAY: for daily measurement average
            case DAY:
                // DAY has no hour filter, so each date averages all of its readings.
                cursor = db.query(
                        TABLE_NAME,
                        new String[] {
                                String.format(AVG_FORMAT, SYSTONIC) + AS + SYSTONIC,
                                String.format(AVG_FORMAT, DIASTONIC) + AS + DIASTONIC,
                                String.format(AVG_FORMAT, HEARTRATE) + AS + HEARTRATE,
                                String.format(DATE_FORMAT, DATETIME) + AS + DATETIME
                        },
                        null,
                        null,
                        String.format(DATE_FORMAT, DATETIME),
                        null,
                        DATETIME + ASC);
                break;

            // Any other mode releases the database and returns null, so callers must handle a
            // missing chart.
            default:
                db.close();
                dbConnection.close();
                return null;
        }

        // The switch only covers BAR and LINE; any other mTrendType leaves view null, though the
        // cursor is still closed below.
        switch (mTrendType) {
            case BAR:
                view = getBarView(context, cursor);
                break;

            case LINE:
                view = getLineView(context, cursor);
                break;
        }

        // Closing is safe only after the builder returns: both read the cursor to its end and keep
        // copied floats and strings, not the cursor.
        cursor.close();

        db.close();

        dbConnection.close();

        return view;
    }

    /**
     * Walks the cursor from before its first row to its end. Each row adds one x slot labelled
     * with its mydatetime and three bars, systolic, diastolic and pulse, at that slot.
     */
    private View getBarView(Context context, Cursor cursor) {

        View view = null;

        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

        ArrayList<BarEntry> systonics = new ArrayList<BarEntry>();
        ArrayList<BarEntry> diastonics = new ArrayList<BarEntry>();
        ArrayList<BarEntry> heartrates = new ArrayList<BarEntry>();

        // prepare to get Statistics and decide the max/min of y-axis
        double[] data = new double[cursor.getCount() * 3];

        // data holds three values per row at position * 3, + 1 and + 2; row 2, for example, fills
        // 6, 7 and 8. It is sized from getCount, so the cursor must not have been moved before
        // this call.
        while (cursor.moveToNext()) {

            // get the values from the database
            float systonic = cursor.getFloat(cursor.getColumnIndex(SYSTONIC));

            float diastonic = cursor.getFloat(cursor.getColumnIndex(DIASTONIC));

            float heartrate = cursor.getFloat(cursor.getColumnIndex(HEARTRATE));

            String datetime = cursor.getString(cursor.getColumnIndex(DATETIME));

            data[cursor.getPosition() * 3] = systonic;
            data[cursor.getPosition() * 3 + 1] = diastonic;
            data[cursor.getPosition() * 3 + 2] = heartrate;

            xVals.add(datetime);

            // Entries take the index of the label just added, so row n sits at x slot n.
            systonics.add(new BarEntry(systonic, xVals.size() - 1));
            diastonics.add(new BarEntry(diastonic, xVals.size() - 1));
            heartrates.add(new BarEntry(heartrate, xVals.size() - 1));

            Log.v(TAG, "systonic " + systonic);
            Log.v(TAG, "diastonic " + diastonic);
            Log.v(TAG, "heartrate " + heartrate);
            Log.v(TAG, "datetime " + datetime);
        }

        dataSets.add(new BarDataSet(systonics, "SYS"));
        dataSets.add(new BarDataSet(diastonics, "DIA"));
        dataSets.add(new BarDataSet(heartrates, "PULSE"));

        // Colours are fixed by series order: SYS, DIA, PULSE take COLORFUL_COLORS 0, 1 and 2.
        dataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);
        dataSets.get(1).setColor(ColorTemplate.COLORFUL_COLORS[1]);
        dataSets.get(2).setColor(ColorTemplate.COLORFUL_COLORS[2]);

        BarData data1 = new BarData(xVals, dataSets);

        BarChart chart = new BarChart(context);

        chart.setDescription(context.getString(R.string.kp));

        chart.setData(data1);

        // plus(minus) 3 * SD bigger/smaller than average
        // or bigger/smaller than max/min
        Statistics statistics = new Statistics(data);
        // With mean 100 and standard deviation 20, range is 60, so the axis spans min(40, smallest
        // value) to max(160, largest value). Lows never go below 0 unless a value does.
        double stdDev = statistics.getStdDev();
        double mean = statistics.getMean();
        double range = 3.0 * ((stdDev == 0.0) ? 1.0 : stdDev);
        float yMax = (float) Math.max(
                mean + range,
                statistics.getMax());
        float yMin = (float) Math.min(
                Math.max(
                        mean - range,
                        0),
                statistics.getMin());

        // setStartAtZero(false) is what lets yMin take effect instead of the axis being forced
        // down to zero.
        chart.getAxisLeft().setAxisMaxValue(yMax);
        chart.getAxisLeft().setAxisMinValue(yMin);
        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisRight().setAxisMaxValue(yMax);
        chart.getAxisRight().setAxisMinValue(yMin);
        chart.getAxisRight().setStartAtZero(false);

        // Double-tap zoom is off, and the grid uses the app's chart background colour.
        chart.setDoubleTapToZoomEnabled(false);
        chart.setGridBackgroundColor(APP.charBgColor);

        chart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        chart.getLegend().setXOffset(10.0f);

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // The right axis gets the same limits but is hidden, so only the left axis labels show.
        chart.getAxisRight().setEnabled(false);

        chart.invalidate();

        view = chart;

        return view;
    }

    /**
     * Builds the line chart the same way as getBarView, except for a blank padding slot at each
     * end of the x labels.
     */
    private View getLineView(Context context, Cursor cursor) {

        View view = null;

        ArrayList<String> xVals = new ArrayList<String>();

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        ArrayList<Entry> systonics = new ArrayList<Entry>();
        ArrayList<Entry> diastonics = new ArrayList<Entry>();
        ArrayList<Entry> heartrates = new ArrayList<Entry>();

        // prepare to get Statistics and decide the max/min of y-axis
        double[] data = new double[cursor.getCount() * 3];

        // The leading blank label shifts the first reading to x 1. Two rows, for example, give
        // labels "", d1, d2, "" with points at 1 and 2, leaving room at both edges of the line.
        xVals.add("");

        while (cursor.moveToNext()) {

            // get the values from the database
            float systonic = cursor.getFloat(cursor.getColumnIndex(SYSTONIC));

            float diastonic = cursor.getFloat(cursor.getColumnIndex(DIASTONIC));

            float heartrate = cursor.getFloat(cursor.getColumnIndex(HEARTRATE));

            String datetime = cursor.getString(cursor.getColumnIndex(DATETIME));

            data[cursor.getPosition() * 3] = systonic;
            data[cursor.getPosition() * 3 + 1] = diastonic;
            data[cursor.getPosition() * 3 + 2] = heartrate;

            xVals.add(datetime);

            systonics.add(new Entry(systonic, xVals.size() - 1));
            diastonics.add(new Entry(diastonic, xVals.size() - 1));
            heartrates.add(new Entry(heartrate, xVals.size() - 1));

            Log.v(TAG, "systonic " + systonic);
            Log.v(TAG, "diastonic " + diastonic);
            Log.v(TAG, "heartrate " + heartrate);
            Log.v(TAG, "datetime " + datetime);
        }

        // The trailing blank label adds the matching empty slot after the last point.
        xVals.add("");

        dataSets.add(new LineDataSet(systonics, "SYS"));
        dataSets.add(new LineDataSet(diastonics, "DIA"));
        dataSets.add(new LineDataSet(heartrates, "PULSE"));

        dataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);
        dataSets.get(1).setColor(ColorTemplate.COLORFUL_COLORS[1]);
        dataSets.get(2).setColor(ColorTemplate.COLORFUL_COLORS[2]);

        LineData data1 = new LineData(xVals, dataSets);

        LineChart chart = new LineChart(context);

        chart.setDescription(context.getString(R.string.kp));

        chart.setData(data1);

        // plus(minus) 3 * SD bigger/smaller than average
        // or bigger/smaller than max/min
        Statistics statistics = new Statistics(data);
        double stdDev = statistics.getStdDev();
        double mean = statistics.getMean();
        // When all values are equal the standard deviation is 0, so range falls back to 3: values
        // of 80 give an axis of 77 to 83 instead of a flat line on the edge.
        double range = 3.0 * ((stdDev == 0.0) ? 1.0 : stdDev);
        float yMax = (float) Math.max(
                mean + range,
                statistics.getMax());
        float yMin = (float) Math.min(
                Math.max(
                        mean - range,
                        0),
                statistics.getMin());

        // The same y-limit and start-at-zero settings as the bar chart are applied, so both
        // layouts scale identically for the same cursor.
        chart.getAxisLeft().setAxisMaxValue(yMax);
        chart.getAxisLeft().setAxisMinValue(yMin);
        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisRight().setAxisMaxValue(yMax);
        chart.getAxisRight().setAxisMinValue(yMin);
        chart.getAxisRight().setStartAtZero(false);

        chart.setDoubleTapToZoomEnabled(false);
        chart.setGridBackgroundColor(APP.charBgColor);

        chart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        chart.getLegend().setXOffset(10.0f);

        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getAxisRight().setEnabled(false);

        // invalidate asks the freshly configured chart to redraw with its data and axis limits
        // before it is returned.
        chart.invalidate();

        view = chart;

        return view;
    }
}
