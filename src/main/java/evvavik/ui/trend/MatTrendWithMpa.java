/*
 * Builds an MPAndroidChart bar or line chart of mat readings for one day, read from a per-user
 * SQLite database. getView first writes the distinct days, newest first, into the shared
 * SharedPrefsUtil.MATDATE_TREND array. It then loads the rows of the day picked by
 * SharedPrefsUtil.TREND_POS and hands the cursor to getBarView or getLineView, chosen by
 * mTrendType. Both builders read the cursor to the end and take y-axis limits from the mean and
 * standard deviation of the plotted values. The cursor and database are closed once the builder
 * returns, so the chart must not keep the cursor.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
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

import java.util.ArrayList;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class MatTrendWithMpa extends TrendPage {
    /**
     * Format for the per-user database name, filled with the id stored under "userid".
     */
    public static final String DATA_DB_MAT = "result_data_db_mat_%s";

    private static final String TAG = "MatTrendWithMpa";
    private static final String TABLE_NAME = "resultdata";
    private static final String T1AVG = "systonic";
    private static final String T2AVG = "diastonic";
    private static final String T3AVG = "temperature";
    private static final String TAAVG = "ipd";
    private static final String AVG_FORMAT = "avg(%s)";
    private static final String AS = " as ";
    private static final String HOUR_FORMAT = "cast(strftime('%%H', %s) as integer)";
    private static final String DATETIME = "mydatetime";

    private static final String DATE_FORMAT = "date(%s)";

    private final static String ASC = " asc";

    @Override
    public View getView(Context context, int width, int height) {
        // Falls back to user id 0 when no id is stored.
        int matUserId = SharedPrefsUtil.getValue(context, "userid", 0);
        DBConnection dbConnection = new DBConnection(context, String.format(DATA_DB_MAT, matUserId));
        db = dbConnection.getReadableDatabase();

        // Grouping by day gives one row per distinct day, newest first, so index 0 of
        // MATDATE_TREND is the latest day.
        Cursor cs = db.query(TABLE_NAME, null, null, null, "day", null, "mydatetime DESC");

        // With no rows the array still gets one slot, left null, so the null check below can work.
        if (cs.getCount() == 0) {
            SharedPrefsUtil.MATDATE_TREND = new String[1];
        } else {
            SharedPrefsUtil.MATDATE_TREND = new String[cs.getCount()];
        }

        int i = 0;
        while (cs.moveToNext()) {
            SharedPrefsUtil.MATDATE_TREND[i] = cs.getString(cs.getColumnIndex("day"));
            ++i;
        }
        cs.close();


        Cursor c;
        // A null first entry means the table has no days, so every row is queried. Otherwise only
        // the rows of the day at TREND_POS are read, and that index must be inside the array.
        if (SharedPrefsUtil.MATDATE_TREND[0] == null) {
            c = db.query(TABLE_NAME, new String[]{T1AVG, T2AVG, T3AVG, TAAVG, DATETIME}, null, null, null, null, DATETIME + ASC);
        } else {
            c = db.query(TABLE_NAME, new String[]{T1AVG, T2AVG, T3AVG, TAAVG, DATETIME}, "day = ?", new String[]{SharedPrefsUtil.MATDATE_TREND[SharedPrefsUtil.TREND_POS]}, null, null, DATETIME + ASC);
        }

        View view = null;
        // Any trend type other than BAR or LINE gives a null view.
        switch (mTrendType) {
            case BAR:
                view = getBarView(context, c);
                break;
            case LINE:
                view = getLineView(context, c);
                break;
            default:
                break;
        }
        c.close();
        db.close();
        dbConnection.close();

        return view;
    }

    private View getBarView(Context context, Cursor c) {


        ArrayList<String> xAxis = new ArrayList<>();
        ArrayList<BarDataSet> barDataSets = new ArrayList<>();


        ArrayList<BarEntry> skinTemp = new ArrayList<>();
        ArrayList<BarEntry> tempOc = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        // The array is sized three per row, but only the slot at position*3 is written. The other
        // two stay 0 and count in the mean, deviation, maximum and minimum below.
        double[] values = new double[c.getCount() * 3];

        while (c.moveToNext()) {


            float v1 = c.getFloat(c.getColumnIndex(T1AVG));
            float v2 = c.getFloat(c.getColumnIndex(T2AVG));
            float v3 = c.getFloat(c.getColumnIndex(T3AVG));
            // Each bar is the mean of the three temperature columns.
            float avg = (v1 + v2 + v3) / 3;
            float ambientTemp = c.getFloat(c.getColumnIndex(TAAVG));

            String datetime = c.getString(c.getColumnIndex(DATETIME));
            datetime = DBConnection.getDateTimeFormat(datetime, ProductRef.TIME_FORMAT);

            values[c.getPosition() * 3] = (avg);

            xAxis.add(datetime);
            // Entries are indexed by their position in xAxis, which keeps labels and bars aligned.
            int xIndex = xAxis.size() - 1;
            skinTemp.add(new BarEntry(avg, xIndex));
            tempOc.add(new BarEntry(ambientTemp, xIndex));

            Log.v(TAG, "datetime " + datetime);

        }

        barDataSets.add(new BarDataSet(skinTemp, "AVERAGE"));

        barDataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);

        BarData data = new BarData(xAxis, barDataSets);

        BarChart barChart = new BarChart(context);
        barChart.setDescription(context.getString(R.string.ks));
        barChart.setData(data);

        Statistics statistics = new Statistics(values);

        double std = statistics.getStdDev();
        double ave = statistics.getMean();
        // A zero deviation, as when every value is equal, is replaced by 1 so the axis still spans
        // a range.
        if (std == 0) {
            std = 1;
        }
        double n = 3;

        // The axis spans the mean ± 3 deviations, widened to take in the data maximum and minimum
        // and floored at 0. A mean of 30 and a deviation of 2 give 36 and 24, and the minimum then
        // drops to the smallest value if that is lower.
        float finalValue = (float) (ave + (n * std));
        finalValue = Math.max(finalValue, (float) statistics.getMax());
        float finalMin = (float) (ave - (n * std));
        finalMin = Math.max(finalMin, 0);
        finalMin = Math.min(finalMin, (float) statistics.getMin());

        barChart.getAxisLeft().setAxisMaxValue(finalValue);
        barChart.getAxisLeft().setAxisMinValue(finalMin);
        barChart.getAxisLeft().setStartAtZero(false);
        barChart.getAxisRight().setAxisMaxValue(finalValue);
        barChart.getAxisRight().setAxisMinValue(finalMin);
        barChart.getAxisRight().setStartAtZero(false);

        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setGridBackgroundColor(APP.charBgColor);
        barChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        barChart.getLegend().setXOffset(10);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // The right axis gets the same range but is hidden, so only the left axis shows.
        barChart.getAxisRight().setEnabled(false);
        barChart.invalidate();
        return barChart;
    }

    private View getLineView(Context context, Cursor c) {
        ArrayList<String> xAxis = new ArrayList<>();
        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();


        ArrayList<Entry> skinTemp = new ArrayList<>();
        ArrayList<Entry> tempOc = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        // Empty labels at both ends pad the x axis, so the first reading sits at index 1 and the
        // last one is not on the edge.
        xAxis.add("");

        double[] values = new double[c.getCount() * 3];
        // moveToFirst with do/while reads from the first row, whatever position the cursor was
        // left at.
        if (c.getCount() != 0) {
            c.moveToFirst();
            do {

                float v1 = c.getFloat(c.getColumnIndex(T1AVG));
                float v2 = c.getFloat(c.getColumnIndex(T2AVG));
                float v3 = c.getFloat(c.getColumnIndex(T3AVG));
                // The skin line uses the largest of the three columns.
                if (v1 < v2) {
                    v1 = v2;
                }
                if (v1 < v3) {
                    v1 = v3;
                }
                float ambientTemp = c.getFloat(c.getColumnIndex(TAAVG));

                String datetime = c.getString(c.getColumnIndex(DATETIME));
                datetime = DBConnection.getDateTimeFormat(datetime, ProductRef.TIME_FORMAT);

                float f_value;
                float f_value1;
                // Readings are stored in tenths. With ProductRef.Scale, 365 plots as 36.5.
                // Otherwise both values are converted to Fahrenheit, so 365 plots as 97.7.
                if (ProductRef.Scale) {
                    f_value = (v1 / 10.0f);
                } else {
                    f_value = (v1 * 9f / 5f / 10.0f) + 32f;
                    ambientTemp = ambientTemp * 9f / 5f + 320f;
                }
                f_value1 = (ambientTemp / 10.0f);

                // Only every third slot is filled here as well, so the statistics include two
                // zeros per row.
                values[c.getPosition() * 3] = (f_value);

                xAxis.add(datetime);
                int xIndex = xAxis.size() - 1;
                skinTemp.add(new Entry(f_value, xIndex));
                tempOc.add(new Entry(f_value1, xIndex));

                Log.v(TAG, "datetime " + datetime);

            } while (c.moveToNext());
        }

        xAxis.add("");
        lineDataSets.add(new LineDataSet(skinTemp, "Skin"));
        lineDataSets.add(new LineDataSet(tempOc, "Ambient"));

        lineDataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);
        lineDataSets.get(1).setColor(Color.GREEN);
        LineData data = new LineData(xAxis, lineDataSets);
        LineChart lineChart = new LineChart(context);
        lineChart.setDescription("");
        lineChart.setData(data);
        Statistics statistics = new Statistics(values);

        double std = statistics.getStdDev();
        double ave = statistics.getMean();

        if (std == 0) {
            std = 1;
        }
        double n = 3;

        float finalValue = (float) (ave + (n * std));
        finalValue = Math.max(finalValue, (float) statistics.getMax());
        float finalMin = (float) (ave - (n * std));
        finalMin = Math.max(finalMin, 0);
        finalMin = Math.min(finalMin, (float) statistics.getMin());
        Log.d("MAT AXIS", "getLineView: max " + finalValue + "; min " + finalMin);

        lineChart.getAxisLeft().setAxisMaxValue(finalValue);
        lineChart.getAxisLeft().setAxisMinValue(finalMin);
        lineChart.getAxisLeft().setStartAtZero(false);
        // Reset calls made right after the set calls clear the custom limits, so the chart library
        // auto-ranges this chart's axes and the computed range appears only in the log.
        lineChart.getAxisLeft().resetAxisMaxValue();
        lineChart.getAxisLeft().resetAxisMinValue();
        lineChart.getAxisRight().setAxisMaxValue(finalValue);
        lineChart.getAxisRight().setAxisMinValue(finalMin);
        lineChart.getAxisRight().setStartAtZero(false);
        lineChart.getAxisRight().resetAxisMaxValue();
        lineChart.getAxisRight().resetAxisMinValue();
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setGridBackgroundColor(APP.charBgColor);
        lineChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        lineChart.getLegend().setXOffset(10);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.invalidate();

        return lineChart;
    }

}
