/*
 * Builds an MPAndroidChart line or bar chart from readings stored in a per-user SQLite database.
 * getView picks the database name from the product mode and sets isHMode. It then lists the
 * distinct days into SharedPrefsUtil.MATDATE_TREND and queries the rows of the day at
 * SharedPrefsUtil.TREND_POS, or all rows when there is no day. The cursor goes to getLineView or
 * getBarView according to mTrendType, and the cursor and database are closed afterwards. The line
 * view keeps its chart in lineChart, which the inner MyYAxisRenderer reads while it lays out Y
 * labels. The static touch listener records whether the last drag moved downward, and the renderer
 * uses that flag to re-enable vertical scaling.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Arrays;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

@SuppressWarnings("ConstantConditions")
public class iBeaconTrend extends TrendPage {
    private static final String TAG = iBeaconTrend.class.getSimpleName();

    private static final String AS = " as ";
    private static final String ASC = " asc";
    private static final String DATETIME = "mydatetime";

    private static final String DATE_FORMAT = "date(%s)";
    /**
     * After String.format the doubled percent sign becomes the single %H that SQLite strftime
     * reads as the hour.
     */
    private static final String HOUR_FORMAT = "cast(strftime('%%H', %s) as integer)";
    private static final String TABLE_NAME = "resultdata";

    private static final String T1AVG = "systonic";
    private static final String T2AVG = "diastonic";
    private static final String T3AVG = "temperature";
	private static final String TAAVG = "ipd";

    public static final String DATA_DB_MAT = "result_data_db_mat_%s";
    private static final String AVG_FORMAT = "avg(%s)";

    /**
     * Set by getView, true only in HUMIDITY mode, and read by getLineView, the axis formatter and
     * MyYAxisRenderer.
     */
    private static boolean isHMode;

    private LineChart lineChart;

    /**
     * Last touch position; a TouchY of 0 means no touch has been recorded yet.
     */
    private static float TouchX, TouchY;
    private static boolean isZoomOut;


    /**
     * On the first event the listener only records the position. On later events, a larger y than
     * before sets isZoomOut. It returns false so the chart still handles the event itself.
     */
    private static android.view.View.OnTouchListener myOnTouchListener = new android.view.View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d("onTouch", "X::  " + event.getX());
            Log.d("onTouch", "Y::  " + event.getY());

            if(TouchY ==0){
                TouchX = event.getX();
                TouchY = event.getY();
            } else {
                if(TouchY < event.getY()) {
                    isZoomOut = true;
                } else {
                    isZoomOut = false;
                }
            }
            TouchX = event.getX();
            TouchY = event.getY();

            Log.d("onTouch", "MotionEvent::  " + event.getAction());
            return false;
        }
    };

    @Override
    public View getView(Context context, int width, int height) {
        String Dir = "";
        SharedPrefsUtil.getValue(context, "userid", 0);

        // ProductRef.KdRfcType is used as an ordinal into KdRef.MODE. Modes other than PILL and
        // HUMIDITY leave Dir empty, so the database name is just the user id.
        switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
            case PILL:
                Dir = "kd_result_data_db_KD3160";
                isHMode = false;
                break;
            case HUMIDITY:
                Dir = "ks_result_data_db_KS4390";
                isHMode = true;
                break;

            default:
                break;
        }

        // The database name is the mode prefix followed by the user id; for example, prefix
        // "kd_result_data_db_KD3160" and id 7 give "kd_result_data_db_KD31607".
        DBConnection dbHelper = new DBConnection(context, Dir + SharedPrefsUtil.getValue(context, "userid", 0));

        // This assigns the static db field inherited from TrendPage, which is shared by all trend
        // pages.
        db = dbHelper.getReadableDatabase();

        // ---one row per day, newest first---
        Cursor cursor = db.query(TABLE_NAME, null, null, null, "day", null, "mydatetime DESC");
        // With no days, a one-element array is left holding null, so the check below falls back to
        // querying every row.
        if (cursor.getCount() == 0) {
            SharedPrefsUtil.MATDATE_TREND = new String[1];
        } else {
            SharedPrefsUtil.MATDATE_TREND = new String[cursor.getCount()];
        }
        int i = 0;
        while (cursor.moveToNext()) {// 資料指標
            // Each cursor row is one group per day, newest first, so index 0 holds the latest day.
            SharedPrefsUtil.MATDATE_TREND[i] = cursor.getString(cursor.getColumnIndex("day"));
            i++;
        }
        cursor.close();

        // TREND_POS selects which listed day to chart, so it must lie within MATDATE_TREND.
        if (SharedPrefsUtil.MATDATE_TREND[0] == null) {// 判斷日期是否為空
            cursor = db.query(TABLE_NAME, new String[]{T1AVG, T2AVG, T3AVG, TAAVG, DATETIME}, null, null, null, null,
                    DATETIME + ASC);
        } else {
            cursor = db.query(TABLE_NAME, new String[]{T1AVG, T2AVG, T3AVG,TAAVG, DATETIME},
                    "day = ?", new String[]{String.valueOf(SharedPrefsUtil.MATDATE_TREND[SharedPrefsUtil.TREND_POS])},
                    null, null, DATETIME + ASC);
        }
        View view = null;
        // If mTrendType is neither LINE nor BAR, view stays null and null is returned.
        switch (mTrendType) {
            case LINE:
                view = getLineView(context, cursor);
                break;
            case BAR:
                view = getBarView(context, cursor);
                break;
        }
        // The cursor can be closed now because both chart builders have already copied its values
        // into chart entries.
        cursor.close();
        db.close();
        dbHelper.close();

        return view;
    }

    private View getBarView(Context context, Cursor cursor) {
        ArrayList<String> xVals = new ArrayList<>();

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();
        ArrayList<BarEntry> yValsTa = new ArrayList<>();
        // One slot per row, indexed by cursor position, so each row's average lands in its own
        // slot.
        double[] totVal = new double[cursor.getCount()];

        while (cursor.moveToNext()) {
            float t1 = cursor.getFloat(cursor.getColumnIndex(T1AVG));
            float t2 = cursor.getFloat(cursor.getColumnIndex(T2AVG));
            float t3 = cursor.getFloat(cursor.getColumnIndex(T3AVG));

            // Each bar is the plain mean of the systonic, diastonic and temperature columns; for
            // example, 120, 80 and 37 give 79.
            float avgTemp = (t1 + t2 + t3) / 3;
            float avgTa = cursor.getFloat(cursor.getColumnIndex(TAAVG));
            String datetime = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)),
                    ProductRef.TIME_FORMAT);

            totVal[cursor.getPosition()] = avgTemp;

            xVals.add(datetime);
            // The x index of each entry is its label's position in xVals, which keeps bars and
            // labels aligned.
            int index = xVals.size() - 1;
            yVals.add(new BarEntry(avgTemp, index));
            yValsTa.add(new BarEntry(avgTa, index));
            Log.v(TAG, "datetime " + datetime);
        }

        dataSets.add(new BarDataSet(yVals, "AVERAGE"));

        dataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);

        BarData data = new BarData(xVals, dataSets);
        BarChart bc = new BarChart(context);
        bc.setDescription(context.getString(R.string.ks));
        bc.setData(data);

        Statistics stats = new Statistics(totVal);
        double std = stats.getStdDev();
        double avg = stats.getMean();
        // A zero deviation is replaced by 1 so flat data still gets a band. For example, if every
        // value is 5, max is 8 and min is min(max(2, 0), 5) = 2.
        if (std == 0) {
            std = 1;
        }
        float max = (float) (avg + std * 3);
        float min = (float) (avg - std * 3);
        float tempMax = (float) stats.getMax();
        float tempMin = (float) stats.getMin();
        max = Math.max(max, tempMax);
        // The lower bound is clamped at 0 before being compared with the data minimum, so negative
        // readings can still pull it below zero.
        min = Math.min(Math.max(min, 0.0f), tempMin);

        bc.getAxisLeft().setAxisMaxValue(max);
        bc.getAxisLeft().setAxisMinValue(min);
        bc.getAxisLeft().setStartAtZero(false);

        bc.getAxisRight().setAxisMaxValue(max);
        bc.getAxisRight().setAxisMinValue(min);
        bc.getAxisRight().setStartAtZero(false);

        bc.setDoubleTapToZoomEnabled(false);
        bc.setGridBackgroundColor(APP.charBgColor);
        bc.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        bc.getLegend().setXOffset(10);
        bc.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        bc.getAxisRight().setEnabled(false);
        bc.invalidate();

        return bc;
    }

    private View getLineView(Context context, Cursor cursor) {
        ArrayList<String> xVals = new ArrayList<>();

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        ArrayList<com.github.mikephil.charting.data.Entry> yVals = new ArrayList<>();
        ArrayList<com.github.mikephil.charting.data.Entry> yValsTa = new ArrayList<>();

        // Three slots per row, of which only slot position × 3 is written; the other two slots of
        // each row stay 0.
        double[] totVal = new double[cursor.getCount() * 3];

        // An empty label here and another after the loop pad the x axis, so entry indices start at
        // 1 and the points sit one slot in from each edge.
        xVals.add("");
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                String datetime = DBConnection.getDateTimeFormat(cursor.getString(cursor.getColumnIndex(DATETIME)), ProductRef.TIME_FORMAT);
                float ta = cursor.getFloat(cursor.getColumnIndex(T1AVG));
                // A TAAVG value of exactly 1 marks the row for the red marker series below.
                float tc = cursor.getFloat(cursor.getColumnIndex(TAAVG));

                // stored in hundredths of °C; convert to °F when Fahrenheit is selected
                if(!(isHMode || ProductRef.Scale)) {
                    // The conversion runs only when isHMode is false and ProductRef.Scale is
                    // false. For example, 3700 × 9 / 5 + 3200 = 9860, which becomes 98.6 after
                    // division by 100.
                    ta = ta * 9 / 5 + 3200;
                }
                float temp = ta / 100f;

                totVal[cursor.getPosition() * 3] = temp;

                xVals.add(datetime);
                int index = xVals.size() - 1;
                Log.d("getLineView","Temp1:" + temp);
                yVals.add(new com.github.mikephil.charting.data.Entry(temp, index));
                // Marked rows get a second entry at the same index and value in the series drawn
                // with a transparent line, so only its red circles appear.
                if(tc == 1) {
                    yValsTa.add(new com.github.mikephil.charting.data.Entry(temp, index));
                }

                Log.v(TAG, "datetime " + datetime);
            } while (cursor.moveToNext());
        }

        Log.d("getLineView","TotalTemp:" + yVals);

        if(ProductRef.Scale){
            // The legend label follows ProductRef.Scale; it is empty in HUMIDITY mode, where the
            // legend is also switched off further down.
            dataSets.add(new LineDataSet(yVals, isHMode? "":context.getResources().getString(R.string.temperature_c)));
        } else {
            dataSets.add(new LineDataSet(yVals, isHMode? "":context.getResources().getString(R.string.temperature_f)));
        }
        dataSets.add(new LineDataSet(yValsTa, ""));

        dataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);
        dataSets.get(1).setColor(Color.TRANSPARENT);
        dataSets.get(1).setCircleColorHole(Color.RED);
        dataSets.get(1).setCircleColor(Color.RED);

        dataSets.get(0).setDrawValues(false);
        dataSets.get(1).setDrawValues(false);

        xVals.add("");
        LineData data = new LineData(xVals, dataSets);
        lineChart = new LineChart(context);
        lineChart.setDescription("");
        lineChart.setData(data);

        Statistics stats = new Statistics(totVal);
        stats.getStdDev();
        stats.getMean();

        float max;
        float min;

        // The Y range is fixed rather than derived from the data: 0–100 in HUMIDITY mode, 32–44
        // for Celsius and 89–113 for Fahrenheit.
        if (isHMode) {
            min = 0.0f;
            max = 100.0f;
        } else {
            if(ProductRef.Scale) {
                min = 32.0f;
                max = 44.0f;
            } else {
                min = 89.0f;
                max = 113.0f;
            }
        }
        // In HUMIDITY mode the left-axis labels are blank strings; otherwise each shows one
        // decimal in a width of four.
        lineChart.getAxisLeft().setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                return (isHMode ? " " : String.format("%4.1f",v));
            }
        });

        // Forcing 7 labels sends MyYAxisRenderer into its forced-label branch. For example, 32–44
        // gives a step of 2 and labels 32, 34 … 44.
        lineChart.getAxisLeft().setLabelCount(7, true);
        lineChart.getAxisLeft().setAxisMaxValue(max);
        lineChart.getAxisLeft().setAxisMinValue(min);
        lineChart.getAxisLeft().setStartAtZero(false);

        lineChart.getAxisLeft().setTextSize(20);
        lineChart.getXAxis().setTextSize(20);

        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setGridBackgroundColor(APP.charBgColor);
        lineChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        lineChart.getLegend().setXOffset(10);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getLegend().setEnabled(!isHMode);

        // setScaleEnabled sets both axis flags at once, so it must run before the per-axis calls
        // or it would switch both axes off again.
        lineChart.setScaleEnabled(false);
        lineChart.setScaleXEnabled(true);
        lineChart.setScaleYEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.invalidate();

        // With the fixed ranges above, the span is 100, 12 or 24, so the custom Y renderer and
        // touch listener are installed.
        if(max - min <= 0.5){
            lineChart.setScaleYEnabled(false);
        } else {
            MyYAxisRenderer myRenderer = new MyYAxisRenderer(
                    lineChart.getViewPortHandler(),
                    lineChart.getAxisLeft(),
                    lineChart.getTransformer(lineChart.getAxisLeft().getAxisDependency()));
            lineChart.setRendererLeftYAxis(myRenderer);
            lineChart.setOnTouchListener(myOnTouchListener);
        }


        return lineChart;
    }


    /**
     * This is an inner class rather than a static one so that it can reach lineChart of the
     * enclosing instance.
     */
    private class MyYAxisRenderer extends YAxisRenderer {

        public MyYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
            super(viewPortHandler, yAxis, trans);
        }

        /**
         * Computes the label entries of the Y-axis for the given value range.
         *
         * @param yMin the minimum value from the chart data
         * @param yMax the maximum value from the chart data
         */
        @Override
        protected void computeAxisValues(float yMin, float yMax) {

            int labelCount = mYAxis.getLabelCount();
            // The bounds are rounded to one decimal; for example, 36.87 becomes 369 / 10.0 = 36.9.
            float firstValue = (float) ((int) Math.round(yMin * 10.0) / 10.0);
            float lastValue = (float) ((int) Math.round(yMax * 10.0) / 10.0);
            double range = Math.abs(lastValue - firstValue);

            // At a visible span of 0.5 or less, vertical scaling stays on only if the last drag
            // moved downward, and five labels are used.
            if (range <= 0.5) {
                lineChart.setScaleYEnabled(false);
                if (isZoomOut) {
                    lineChart.setScaleYEnabled(true);
                }
                labelCount = 5;
            }
            Log.d("computeAxisValues", "getMatrixTouch:" + mViewPortHandler.getMatrixTouch());

            // A zero label count or an empty range gives no labels and skips all spacing math.
            if (labelCount == 0 || range <= 0) {
                mYAxis.mEntries = new float[]{};
                mYAxis.mEntryCount = 0;
                Log.d("computeAxisValues", "this.mYAxis.mEntries:" + Arrays.toString(mYAxis.mEntries));
                return;
            }

            // Find out how much spacing (in y value space) between axis values
            double rawInterval = range / labelCount;
            // For example, range 12 with 7 labels gives a raw interval of 1.714, which rounds to 2
            // with magnitude 1.
            double interval = Utils.roundToNextSignificant(rawInterval);

            // Normalize interval
            double intervalMagnitude = Math.pow(10, (int) Math.log10(interval));
            int intervalSigDigit = (int) (interval / intervalMagnitude);
            // For example, an interval of 7 has a leading digit of 7, so it is replaced by 10.
            if (intervalSigDigit > 5) {
                // Use one order of magnitude higher, to avoid intervals like 0.9 or 90
                interval = Math.floor(10 * intervalMagnitude);
            }

            double f;
            int i;

            // In the forced branch, labels are spaced evenly from the rounded minimum by range /
            // (count − 1). Here the interval only decides the number of decimals. For example, a
            // span of 36.5 to 36.9 with five labels gives a step of 0.1.
            if (mYAxis.isForceLabelsEnabled()) {

                float step = (float) range / (labelCount - 1);
                mYAxis.mEntryCount = labelCount;

                // The existing array is reused when it is large enough, so mEntryCount, not the
                // array length, tells how many entries are valid.
                if (mYAxis.mEntries.length < labelCount) {
                    // Ensure stops contains at least numStops elements.
                    mYAxis.mEntries = new float[labelCount];
                }

                for (i = 0; i < labelCount; i++) {
                    mYAxis.mEntries[i] = firstValue;
                    firstValue += step;
                }

            } else if (mYAxis.isShowOnlyMinMaxEnabled()) {

                mYAxis.mEntryCount = 2;
                mYAxis.mEntries = new float[2];

                mYAxis.mEntries[0] = firstValue;
                mYAxis.mEntries[1] = lastValue;

            } else {

                // no forced count

                // Start at first value and go up until we have figured out how many
                // labels should be drawn.
                f = Math.ceil(firstValue / interval) * interval;
                // nextUp nudges the bound past rounding error so the last whole multiple of
                // interval is still counted.
                double last = Utils.nextUp(Math.floor(lastValue / interval) * interval);

                int n = 0;
                // The labels are counted first, and the loop below then fills that many multiples
                // of interval starting at f.
                for (double v = f; v <= last; v += interval) {
                    ++n;
                }

                mYAxis.mEntryCount = n;

                if (mYAxis.mEntries.length < n) {
                    // Ensure stops contains at least numStops elements.
                    mYAxis.mEntries = new float[n];
                }

                for (i = 0; i < n; i++, f += interval) {
                    mYAxis.mEntries[i] = (float) f;
                }
            }

            if (interval < 1) {
                // The decimals follow the interval; for example, 0.08 gives ceil(1.097) = 2, and
                // any interval of 1 or more gives 0.
                mYAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
            } else {
                mYAxis.mDecimals = 0;
            }
            Log.d("computeAxisValues", "this.mYAxis.mEntries:" + Arrays.toString(mYAxis.mEntries));
        }
    }

}
