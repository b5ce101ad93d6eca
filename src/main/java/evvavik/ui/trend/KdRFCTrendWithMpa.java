/*
 * Builds a line chart of stored thermometer readings for one measurement mode, as a page of the
 * trend screen. POSInit runs first: it scales layout boxes to the screen and picks a display type,
 * which the humidity formatter reads later. getView then queries the user's result table, either
 * raw rows or daily averages, scales the values, sorts them when needed and fits a Y range from
 * their statistics. A custom Y-axis renderer and a static touch listener share the static drag
 * flag and decide whether vertical zoom stays on when the visible range is narrow.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import evvavik.TRENDMODE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class KdRFCTrendWithMpa extends TrendPage {
    private static final String TAG = KdRFCTrendWithMpa.class.getSimpleName();

    /**
     * Table and column names used by getView; the format strings wrap a column in SQLite's date()
     * or avg() so DAY mode can group and average rows per calendar day.
     */
    private static final String TABLE_NAME = "resultdata";
    private static final String DATETIME = "mydatetime";
    private static final String DATE_FORMAT = "date(%s)";
    private static final String AVG_FORMAT = "avg(%s)";
    private static final String AS = " as ";
    private static final String DESC = " desc";
    private static final String ASC = " asc";

    /**
     * Axis and value labels for temperature show one decimal with an English locale, so the
     * decimal point is always a dot, e.g. 36.54f becomes "36.5".
     */
    public static final ValueFormatter TEMPERATURE_FORMATTER = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.format(Locale.ENGLISH, "%.1f", value);
        }
    };

    /**
     * Ignores the value and returns a blank padding string, longer when displayType is inch_8.
     * This keeps the fixed 50 to 100 axis in animal mode free of numbers while reserving label
     * width. POSInit must have set displayType first, because a switch on a null enum throws
     * NullPointerException.
     */
    public static ValueFormatter HUMIDITY_FORMATTER = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            String formattedValue;

            switch (displayType) {
                case inch_8:
                    formattedValue = "" + "　　　　　";
                    break;

                default:
                    formattedValue = "" + "　　　";
                    break;
            }

            return formattedValue;
        }
    };

    /**
     * Static layout state written by POSInit and shared by every instance; selectionPOS holds five
     * [x, y] origins for a row of square boxes whose side is selectionSideLength.
     */
    public static DISPLAY_TYPE displayType;
    public static int orientation;
    public static float[][] selectionPOS = new float[5][2];
    public static int heightPixels, widthPixels;
    public static int selectionSideLength; //選取框的邊長

    String[] temp = new String[9];
    int tp = 0;
    Date date;
    String time;

    /**
     * Kept as a field so the inner MyYAxisRenderer can turn vertical scaling on or off while
     * computing axis labels.
     */
    private LineChart chart;
    /**
     * Last touch position and drag direction, static so the static listener and each renderer
     * instance see the same values; isZoomOut is true when the latest event lay lower on screen
     * than the one before.
     */
    private static float TouchX = 0;
    private static float TouchY = 0;
    private static boolean isZoomOut = false;

    /**
     * Tracks the vertical direction of each touch event. The first event only records its position
     * (TouchY still 0); each later event compares its Y with the stored Y, so moving the finger
     * down, e.g. from 300 to 340, sets isZoomOut. Returning false lets the chart still handle the
     * gesture itself.
     */
    private static View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d("onTouch", "X::  " + event.getX());
            Log.d("onTouch", "Y::  " + event.getY());
            if (TouchY == 0) {
                TouchX = event.getX();
                TouchY = event.getY();
            } else if (TouchY < event.getY()) {
                isZoomOut = true;
            } else {
                isZoomOut = false;
            }

            TouchX = event.getX();
            TouchY = event.getY();
            Log.d("onTouch", "MotionEvent::  " + event.getAction());
            return false;
        }
    };

    @Override
    public void POSInit(int orientation0, float scalex, float scaley, int width, int height) {
        orientation = orientation0;
        // Width and height (indexes 2 and 3) use the smaller of the two scales so boxes keep their
        // proportions, while x and y (indexes 0 and 1) scale on their own axis. For example,
        // scalex 1.5 and scaley 1.2 give minScale 1.2.
        float minScale = 0;
        if (scalex < scaley) {
            minScale = scalex;
        } else {
            minScale = scaley;
        }
        typePOS[2] = (int) (typePos[orientation0][2] * minScale);
        typePOS[3] = (int) (typePos[orientation0][3] * minScale);
        typePOS[0] = (int) (typePos[orientation0][0] * scalex);
        typePOS[1] = (int) (typePos[orientation0][1] * scaley);

        DisplayMetrics dm = EvvaVikActivity.activity.getResources().getDisplayMetrics();
        heightPixels = dm.heightPixels;
        widthPixels = dm.widthPixels;

        // In orientation 0 the row of boxes starts at 60% of the scaled x; the box side is 80% of
        // the scaled width. With w = 100 the side is 80, so the five origins fall at x, x+80,
        // x+160, x+240 and x+320 on one y.
        float x = orientation == 0 ? typePOS[0] * 0.6f : typePOS[0];
        float y = orientation == 0 ? typePOS[1] * 1f : typePOS[1];
        float w = typePOS[2];

        w *= 0.8;

        selectionSideLength = (int) (w);

        for (int i = 0; i < 5; i++) {
            selectionPOS[i] = new float[]{x + selectionSideLength * i, y};
        }

        MarginsPOS[2] = (int) (marginsPos[orientation0][2] * minScale);
        MarginsPOS[3] = (int) (marginsPos[orientation0][3] * minScale);
        MarginsPOS[0] = (int) (marginsPos[orientation0][0] * scalex);
        MarginsPOS[1] = (int) (marginsPos[orientation0][1] * scaley);
        // Label text grows with the smaller scale, e.g. minScale 1.5 gives (int) 22.5 = 22.
        // Resetting the datetime bounds to 0 clears any range left from an earlier layout.
        lebelTextSize = (int) (15 * minScale);
        maxDatetime = 0;
        minDatetime = 0;

        // Pixel thresholds are checked per orientation with width and height swapped. Only screens
        // meeting the first pair get inch_8; both other branches give inch_4p6.
        if (orientation == 0) {
            if (widthPixels >= 795 && heightPixels >= 1211) {
                displayType = DISPLAY_TYPE.inch_8;
            } else if (widthPixels >= 715 && heightPixels >= 1179) {
                displayType = DISPLAY_TYPE.inch_4p6;
            } else {
                displayType = DISPLAY_TYPE.inch_4p6;
            }

        } else {
            if (widthPixels >= 1275 && heightPixels >= 731) {
                displayType = DISPLAY_TYPE.inch_8;
            } else if (widthPixels >= 1179 && heightPixels >= 715) {
                displayType = DISPLAY_TYPE.inch_4p6;
            } else {
                displayType = DISPLAY_TYPE.inch_4p6;
            }
        }

        Log.d("POSInit", "typePOS[2]:" + typePOS[2]);
        Log.d("POSInit", "typePOS[3]:" + typePOS[3]);
        Log.d("POSInit", "typePOS[0]:" + typePOS[0]);
        Log.d("POSInit", "typePOS[1]:" + typePOS[1]);
        Log.d("POSInit", "MarginsPOS[2]:" + MarginsPOS[2]);
        Log.d("POSInit", "MarginsPOS[3]:" + MarginsPOS[3]);
        Log.d("POSInit", "MarginsPOS[0]:" + MarginsPOS[0]);
        Log.d("POSInit", "MarginsPOS[1]:" + MarginsPOS[1]);
    }

    @Override
    public View getView(final Context c, int width, int height) {
        Log.d("trend", "getView:" + ProductRef.KdRfcType);
        KdRef.resetKdRfcType(c);

        boolean kdunit = SharedPrefsUtil.getValue(c, "kdunit", true);

        // The database name is the KdRef base name joined with the current user id, so each user
        // reads their own file; it is opened read-only and closed once the cursor is consumed.
        DBConnection dbcon = new DBConnection(c,
                KdRef.getDatabaseName() + ProductRef.userId);
        db = dbcon.getReadableDatabase();

        // With a positive KdRfcType, rows are kept whose heartrate column equals a mode ordinal;
        // otherwise rows with a null heartrate are kept and no argument array is passed.
        String selection = ProductRef.KdRfcType > 0 ?
                String.format("%s = ?", "heartrate") :
                String.format("%s IS NULL", "heartrate");
        String[] selectionArgs = ProductRef.KdRfcType > 0 ?
                new String[1] :
                null;
        Cursor cursor = null;

        boolean isAnimalMode = false;
        // Maps the current mode to the ordinal stored in the rows. OUTSIDE_HUMIDITY reads the
        // AMBIENT rows, and ANIMMAL also sets isAnimalMode, which switches the scaling, dataset
        // and axis below. Any other mode leaves the single argument null.
        if (ProductRef.KdRfcType > 0) {
            switch (KdRef.MODE.values()[ProductRef.KdRfcType]) {
                case AMBIENT:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.AMBIENT.ordinal());
                    break;
                case OUTSIDE_HUMIDITY:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.AMBIENT.ordinal());
                    break;
                case AXILLARY:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.AXILLARY.ordinal());
                    break;
                case FOREHEAD:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.FOREHEAD.ordinal());
                    break;
                case LIQUID:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.LIQUID.ordinal());
                    break;
                case ANIMMAL:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.ANIMMAL.ordinal());
                    isAnimalMode = true;
                    break;
                case PACIFIER:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.PACIFIER.ordinal());
                    break;
                case HOTWATER:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.HOTWATER.ordinal());
                    break;
                case EAR:
                    selectionArgs[0] = String.valueOf(KdRef.MODE.EAR.ordinal());
                    break;
                default:
                    break;
            }
        }

        // TIME returns every matching row in ascending time order. DAY returns one row per
        // date(mydatetime) with averaged columns; its select list has no heartrate column. Any
        // other mode closes the database, stores TIME as the mode and calls itself again, and that
        // second call always takes the TIME branch.
        switch (TRENDMODE.values()[ProductRef.modeShow]) {
            case TIME:
                cursor = db.query(
                        TABLE_NAME,
                        new String[]{"systonic",
                                "diastonic",
                                DATETIME,
                                "heartrate",
                                "temperature"
                        },
                        selection,
                        selectionArgs,
                        null, null,
                        DATETIME + ASC);
                break;
            case DAY:
                cursor = db.query(
                        TABLE_NAME,
                        new String[]{
                                String.format(AVG_FORMAT, "systonic") +
                                        AS + "systonic",
                                String.format(AVG_FORMAT, "diastonic") +
                                        AS + "diastonic",
                                String.format(DATE_FORMAT, DATETIME) + AS + DATETIME,
                                String.format(AVG_FORMAT, "temperature") +
                                        AS + "temperature"
                        },
                        selection,
                        selectionArgs,
                        String.format(DATE_FORMAT, DATETIME), null,
                        DATETIME + ASC);
                break;
            default:
                db.close();
                dbcon.close();
                ProductRef.modeShow = TRENDMODE.TIME.ordinal();
                return getView(c, width, height);
        }

        // Arrays are sized by the row count except the two nine-slot arrays used by the HOUR
        // branch. xVal starts with an empty label so the first point sits at index 1, one slot in
        // from the left edge.
        double[] avgTemp = new double[cursor.getCount()];
        double[] avgHumidity = new double[cursor.getCount()];
        float[] dataAverage_ = new float[9];
        String[] mDatetime = new String[9];
        float[] humidityAverage_ = new float[cursor.getCount()];//濕度曲線值重新宣告陣列儲存
        ArrayList<String> xVal = new ArrayList<String>();
        ArrayList<Entry> yValAvgTemp = new ArrayList<>();
        ArrayList<Entry> yValAvgHumidity = new ArrayList<>();
        xVal.add("");

        int i = 0;
        switch (TRENDMODE.values()[ProductRef.modeShow]) {
            // Copies each row into the arrays, then orders them by parsed timestamp with a
            // pairwise swap sort that moves the value array together with its time string. A pair
            // is swapped only when the earlier slot holds the later time, so equal times keep
            // their order.
            case HOUR:
                while (cursor.moveToNext()) {
                    if (isAnimalMode) {
                        // Animal readings are stored in tenths; results under 60 are compressed
                        // into 50 to 51, e.g. raw 300 gives 30.0, then 30/60 + 50 = 50.5, while
                        // 750 stays 75.0.
                        humidityAverage_[i] = cursor.getInt(cursor.getColumnIndex("temperature")) / 10.0f;
                        if (humidityAverage_[i] < 60f) {
                            humidityAverage_[i] = (humidityAverage_[i] / 60f) + 50f;

                        }
                        avgHumidity[i] = (double) humidityAverage_[i];
                    } else {
                        dataAverage_[i] = cursor.getFloat(cursor.getColumnIndex(kdunit ? "systonic" : "diastonic"));
                        dataAverage_[i] = dataAverage_[i] / 10.0f;
                        avgTemp[i] = (double) dataAverage_[i];
                        Log.v(TAG, DATETIME + " " + cursor.getString(cursor.getColumnIndex(DATETIME)));
                        Log.v(TAG, "avgTemp " + cursor.getDouble(cursor.getColumnIndex("systonic")));
                    }
                    mDatetime[i] = cursor.getString(cursor.getColumnIndex(DATETIME));
                    i++;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendarCompare1 = Calendar.getInstance();
                Calendar calendarCompare2 = Calendar.getInstance();

                for (int j = 0; j < i - 1; j++) {
                    for (int k = j + 1; k < i; k++) {
                        try {
                            calendarCompare1.setTime(sdf.parse(mDatetime[j]));
                            calendarCompare2.setTime(sdf.parse(mDatetime[k]));
                        } catch (ParseException e) {
                        }
                        int result = calendarCompare1.compareTo(calendarCompare2);
                        if ((result != 0) && (result >= 0)) {
                            String needchange = mDatetime[k];
                            mDatetime[k] = mDatetime[j];
                            mDatetime[j] = needchange;
                            float Average_Needchange = -1;
                            if (isAnimalMode) {
                                Average_Needchange = humidityAverage_[k];
                                humidityAverage_[k] = humidityAverage_[j];
                                humidityAverage_[j] = Average_Needchange;
                            } else {
                                Average_Needchange = dataAverage_[k];
                                dataAverage_[k] = dataAverage_[j];
                                dataAverage_[j] = Average_Needchange;
                            }
                        }
                    }
                }
                // Each point's x index is the label just added, so after the leading empty label
                // the points take indexes 1, 2, 3 and so on.
                for (int num = 0; num < i; num++) {
                    xVal.add(mDatetime[num]);
                    int num_Temp = xVal.size() - 1;
                    if (isAnimalMode) {
                        yValAvgHumidity.add(new Entry(humidityAverage_[num], num_Temp));
                    } else {
                        yValAvgTemp.add(new Entry(dataAverage_[num], num_Temp));
                    }
                }
                break;
            default:
                // Used for both TIME and DAY results: each row adds its time or date label and one
                // point, with the same tenths and under-60 scaling as above. The values are also
                // kept by cursor position for the statistics step.
                while (cursor.moveToNext()) {
                    xVal.add(cursor.getString(cursor.getColumnIndex(DATETIME)));
                    int num_Temp = xVal.size() - 1;
                    if (isAnimalMode) {
                        float yValAvgHumidity_Temp = cursor.getFloat(cursor.getColumnIndex("temperature")) / 10.0f;
                        if (yValAvgHumidity_Temp < 60f) {
                            yValAvgHumidity_Temp = (yValAvgHumidity_Temp / 60f) + 50f;
                        }
                        yValAvgHumidity.add(new Entry(yValAvgHumidity_Temp, num_Temp));
                        avgHumidity[cursor.getPosition()] = yValAvgHumidity_Temp;
                    } else {
                        float data = cursor.getFloat(cursor.getColumnIndex(kdunit ? "systonic" : "diastonic"));
                        data = data / 10.0f;
                        avgTemp[cursor.getPosition()] = (double) data;
                        yValAvgTemp.add(new Entry(data, num_Temp));
                    }
                }
                break;
        }

        // A trailing empty label leaves a blank slot after the last point, mirroring the leading
        // one. The cursor and database are closed only after all values are copied.
        xVal.add("");
        cursor.close();
        db.close();
        dbcon.close();

        // Both datasets are built, but only one goes into the chart: the moisture set in animal
        // mode, otherwise the temperature set whose label carries the unit.
        LineDataSet set1 = new LineDataSet(yValAvgTemp,
                c.getResources().getString(R.string.temperature) + (kdunit ? "(℃)" : "(℉)"));
        set1.setValueFormatter(TEMPERATURE_FORMATTER);
        set1.setColor(ColorTemplate.COLORFUL_COLORS[0]);

        LineDataSet set2 = new LineDataSet(yValAvgHumidity, "Moisture Level");
        set2.setValueFormatter(HUMIDITY_FORMATTER);
        set2.setColor(ColorTemplate.COLORFUL_COLORS[0]);


        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(isAnimalMode ? set2 : set1); // add the datasets

        LineData data = new LineData(xVal, dataSets);
        chart = new LineChart(EvvaVikActivity.activity);
        chart.setDescription("");
        chart.setData(data);
        Log.d("chartchart", "chartchart:" + ProductRef.KdRfcType);
        float max, min;
        // Animal mode uses a fixed 50 to 100 axis with eight forced labels and no vertical zoom.
        // Otherwise the range is mean ± 3 standard deviations, widened to include the recorded
        // extremes and with the lower bound kept at or above 0 unless a reading is below it.
        if (isAnimalMode) {
            max = 100;
            min = 50;
            chart.setScaleYEnabled(false);
            chart.getAxisLeft().setLabelCount(8, true);
        } else {
            Statistics statistics = new Statistics(avgTemp);
            double standardDeviation = statistics.getStdDev();
            double mean = statistics.getMean();

            // A zero deviation (one reading, or all equal) is replaced by 1 so the axis has
            // height. For a constant 36.5 this gives 33.5 to 39.5; for mean 36.5, deviation 0.2
            // and recorded maximum 37.0, max becomes 37.1.
            if (standardDeviation == 0) {
                standardDeviation = 1;
            }

            max = Math.max((float) (mean + 3 * standardDeviation), (float) statistics.getMax());
            min = Math.min(Math.max((float) (mean - 3 * standardDeviation), 0), (float) statistics.getMin());
        }

        // Both axes get the same bounds, and startAtZero is turned off so the library does not
        // stretch the axis down to 0.
        chart.getAxisLeft().setAxisMaxValue(max);
        chart.getAxisLeft().setAxisMinValue(min);
        chart.getAxisLeft().setStartAtZero(false);

        chart.getAxisRight().setAxisMaxValue(max);
        chart.getAxisRight().setAxisMinValue(min);
        chart.getAxisRight().setStartAtZero(false);

        // A non-positive KdRfcType means the null-heartrate rows were read, and the chart is
        // captioned with the kd_cbt string.
        if (ProductRef.KdRfcType <= 0) {
            chart.setDescription(c.getString(R.string.kd_cbt));
        }

        //去除可以使用圖表放大功能
        chart.setDoubleTapToZoomEnabled(false);

        chart.getAxisLeft().setValueFormatter(isAnimalMode ? HUMIDITY_FORMATTER : TEMPERATURE_FORMATTER);
        chart.getAxisRight().setValueFormatter(isAnimalMode ? HUMIDITY_FORMATTER : TEMPERATURE_FORMATTER);

        chart.setGridBackgroundColor(APP.charBgColor);
        chart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        chart.getLegend().setXOffset(10);

        XAxis xl = chart.getXAxis();

        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The right axis is hidden, though it was given the same bounds and formatter as the left.
        chart.getAxisRight().setEnabled(false);

        if (!isAnimalMode) {

            // A range of 0.5 or less keeps the default left-axis renderer with vertical zoom off.
            // Wider ranges install MyYAxisRenderer and the direction-tracking touch listener that
            // it reads.
            if (max - min <= 0.5f) {
                chart.setScaleYEnabled(false);
            } else {
                MyYAxisRenderer yAxisRenderer = new MyYAxisRenderer(chart.getViewPortHandler(), chart.getAxisLeft(),
                        chart.getTransformer(chart.getAxisLeft().getAxisDependency()));

                chart.setRendererLeftYAxis(yAxisRenderer);
                chart.setOnTouchListener(myOnTouchListener);
            }
        }
        chart.invalidate();

        return chart;
    }

    /**
     * Line renderer that draws markers differently per dataset: the first dataset gets filled
     * circles with an optional hole, the second a red bitmap drawn above each point.
     */
    private class RedCustomRender extends LineChartRenderer {
        public RedCustomRender(LineDataProvider chart, ChartAnimator animator,
                               ViewPortHandler viewPortHandler) {
            super(chart, animator, viewPortHandler);
        }

        @Override
        protected void drawCircles(Canvas c) {

            // Phases from the chart animator limit how many points are drawn while an entry
            // animation runs.
            mRenderPaint.setStyle(Paint.Style.FILL);
            float phaseX = mAnimator.getPhaseX();
            float phaseY = mAnimator.getPhaseY();
            List dataSets = mChart.getLineData().getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {
                LineDataSet dataSet = (LineDataSet) dataSets.get(i);
                Log.d("drawCircles", "dataSet[" + i + "] = " + dataSets.get(i));

                if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled())
                    continue;

                mCirclePaintInner.setColor(dataSet.getCircleHoleColor());
                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                // Finds the entry positions nearest the visible x bounds, clamping the start at 0
                // and the end at the entry count, so only on-screen points are fed into the circle
                // buffer.
                List<Entry> entries = dataSet.getYVals();
                int minx = Math.max(dataSet.getEntryPosition(
                        dataSet.getEntryForXIndex(mMinX < 0 ? 0 : mMinX)), 0);
                int maxx = Math.min(
                        dataSet.getEntryPosition(dataSet.getEntryForXIndex(mMaxX)) + 1,
                        entries.size());

                CircleBuffer buffer = mCircleBuffers[i];
                Log.d("", "");
                buffer.setPhases(phaseX, phaseY);
                buffer.limitFrom(minx);
                buffer.limitTo(maxx);
                buffer.feed(entries);

                // The buffer now holds x, y value pairs, which are converted in place to pixel
                // coordinates before drawing.
                trans.pointValuesToPixel(buffer.buffer);
                float circleRadius = dataSet.getCircleSize() / 2f;

                // j moves in steps of two over the x, y pairs; count covers the visible points
                // scaled by the animation phase. The loop stops at the first point past the right
                // edge and skips points left of the view or outside the vertical bounds.
                for (int j = 0, count = (int) Math.ceil((maxx - minx) * phaseX + minx) * 2; j < count; j += 2) {

                    float x = buffer.buffer[j];
                    float y = buffer.buffer[j + 1];
                    Log.d("drawCircles", "x:" + x);
                    Log.d("drawCircles", "y:" + y);
                    if (!mViewPortHandler.isInBoundsRight(x))
                        break;

                    // make sure the circles don't do shitty things outside
                    // bounds
                    Log.d("drawCircles", "*****************");
                    if (!mViewPortHandler.isInBoundsLeft(x)
                            || !mViewPortHandler.isInBoundsY(y))
                        continue;

                    // j / 2 + minx turns the pair offset back into the entry index, so each point
                    // takes its own configured circle color.
                    mRenderPaint.setColor(dataSet.getCircleColor(j / 2 + minx));

                    // The outer circle uses the full circle size as radius and the hole uses half,
                    // drawn only when the hole color differs from the point color.
                    if (i == 0) {
                        c.drawCircle(x, y, dataSet.getCircleSize(),
                                mRenderPaint);

                        if (dataSet.isDrawCircleHoleEnabled()
                                && dataSet.getCircleColor(j / 2 + minx) != mCirclePaintInner.getColor())
                            c.drawCircle(x, y, circleRadius, mCirclePaintInner);
                        Log.d("tmpBitmap", "Circlex:" + x);
                        Log.d("tmpBitmap", "Circley:" + y);
                    } else if (i == 1) {
                        Paint mPaint = new Paint();

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap tmpBitmap = BitmapFactory.decodeResource(
                                EvvaVikActivity.activity.getResources(), R.drawable.view_list_red, options);

                        Matrix matrix = new Matrix();
                        matrix.postScale(0.5f, 0.5f);
                        tmpBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, true);
                        Log.d("tmpBitmap", "tmpBitmap.getWidth():" + tmpBitmap.getWidth());
                        Log.d("tmpBitmap", "tmpBitmap.getHeight():" + tmpBitmap.getHeight());
                        Log.d("tmpBitmap", "x:" + x);
                        Log.d("tmpBitmap", "y:" + y);
                        c.drawBitmap(tmpBitmap, x - (float) (tmpBitmap.getHeight() * 0.5), y - (float) (tmpBitmap.getHeight() * 2), mPaint);
                    }
                }

                Log.d("drawCircles", "===========================================");
            }
        }
    }

    /**
     * Replaces the library's Y label computation with one that rounds the bounds to one decimal,
     * forces five labels on narrow ranges and toggles vertical zoom from the last drag direction.
     */
    private class MyYAxisRenderer extends YAxisRenderer {
        public MyYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis,
                               Transformer trans) {
            super(viewPortHandler, yAxis, trans);
        }

        @Override
        protected void computeAxisValues(float min, float max) {
            int labelCount = 0;
            labelCount = mYAxis.getLabelCount();

            // Rounds each bound to one decimal before measuring the range, e.g. 36.24 becomes 36.2
            // and 37.06 becomes 37.1.
            min = (float) (((int) (Math.round(min * 10.0))) / 10.0);
            max = (float) (((int) (Math.round(max * 10.0))) / 10.0);

            double range = Math.abs(max - min);

            // At a range of 0.5 or less vertical scaling is switched off, then back on only if the
            // latest drag moved downward, and exactly five labels are requested.
            if (range <= 0.5) {
                chart.setScaleYEnabled(false);
                if (isZoomOut) {
                    chart.setScaleYEnabled(true);
                }
                labelCount = 5;
            }

            Log.d("computeAxisValues", "getMatrixTouch:" + mViewPortHandler.getMatrixTouch());
            // No labels are produced when the label count is zero or the rounded bounds coincide,
            // which also keeps the division below from using a zero count or range.
            if (labelCount == 0 || range <= 0) {
                mYAxis.mEntries = new float[]{};
                mYAxis.mEntryCount = 0;
                return;
            }

            // The raw step is rounded by the library to one significant digit. If that digit
            // exceeds 5 the step jumps to the next power of ten, e.g. range 40 over 5 labels gives
            // 8, then 10. Below 1 the magnitude comes out as 1 and the digit as 0, so a step such
            // as 0.6 stays as it is.
            double rawInterval = range / labelCount;

            double interval = Utils.roundToNextSignificant(rawInterval);

            double intervalMagnitude = Math.pow(10, (int) Math
                    .log10(interval));
            final int intervalSigDigit = (int) (interval / intervalMagnitude);

            if (intervalSigDigit > 5) {
                interval = Math.floor(10 * intervalMagnitude);
            }

            // Forced labels are spread evenly from min to max inclusive, e.g. 35.9 to 37.1 with
            // five labels gives a step of 0.3: 35.9, 36.2, 36.5, 36.8, 37.1. The entry array is
            // reused when it is already long enough.
            if (mYAxis.isForceLabelsEnabled()) {

                float step = (float) range / (float) (labelCount - 1);

                mYAxis.mEntryCount = labelCount;

                if (mYAxis.mEntries.length < labelCount) {
                    mYAxis.mEntries = new float[labelCount];
                }
                float v = min;

                for (int i = 0; i < labelCount; i++) {
                    mYAxis.mEntries[i] = v;
                    v += step;
                }
            } else if (mYAxis.isShowOnlyMinMaxEnabled()) {

                mYAxis.mEntryCount = 2;
                mYAxis.mEntries = new float[2];
                mYAxis.mEntries[0] = min;
                mYAxis.mEntries[1] = max;

            } else {

                // Labels start at the first multiple of the interval at or above min and end at
                // the last multiple at or below max. nextUp nudges the end up so rounding error
                // does not drop it; 35.9 to 37.1 with step 0.2 gives six labels from 36.0 to 37.0.
                double first = Math.ceil((min / interval)) * interval;

                double last = Utils.nextUp(Math.floor((max / interval)) * interval);

                double f;
                int i;
                int n = 0;

                // The first loop only counts the labels so the array can be sized before the
                // second loop fills it.
                for (f = first; f <= last; f += interval) {
                    ++n;
                }

                mYAxis.mEntryCount = n;

                if (mYAxis.mEntries.length < n) {
                    mYAxis.mEntries = new float[n];
                }

                for (f = first, i = 0; i < n; f += interval, ++i) {
                    mYAxis.mEntries[i] = (float) f;
                }
            }

            // Decimal places follow the step size, e.g. 0.2 gives ceil(0.70) = 1 decimal and 0.05
            // gives 2; steps of 1 or more show none.
            if (interval < 1) {
                mYAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
            } else {
                mYAxis.mDecimals = 0;
            }
        }

    }

    /**
     * Screen size class chosen in POSInit from pixel thresholds; the humidity formatter pads
     * labels more for inch_8.
     */
    public enum DISPLAY_TYPE {
        inch_4p6,
        inch_8
    }
}
