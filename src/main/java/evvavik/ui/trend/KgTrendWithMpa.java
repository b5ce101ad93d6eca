/*
 * Builds an MPAndroidChart view of stored readings from a per-user SQLite database and leaves the
 * averaging to SQLite. getView sets mUnit, opens the database into the inherited db field and
 * passes control to getBarView or getLineView according to mTrendType; those methods and
 * queryAvgByLastDay must run while db is open, since getView closes it once the view is built.
 * When SharedPrefsUtil.EMAIL_SENT_IMG is non-zero, queries use the range from
 * ProductRef.startCalendar to ProductRef.endCalendar instead of the usual filter. Every plotted
 * value passes through patchValue.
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
import com.github.mikephil.charting.components.YAxis;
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

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class KgTrendWithMpa extends TrendPage {
    private static final String TAG = "KgTrendWithMpa";
    private static final String TABLE_NAME = "resultdata";
    private static final String ACPC = "heartrate";
    private static final String AC = ACPC + " = 0";
    private static final String PC = ACPC + " = 1";
    private static final String DATETIME = "mydatetime";
    private static final String AND = " AND ";
    private static final String ASC = " asc";
    private static final String AS = " as ";
    private static final String DATE_FORMAT = "date(%s)";
    private static final String AVG_FORMAT = "avg(%s)";
    /**
     * Filled with a negative day count: -28 gives mydatetime > date('now','-28 days').
     */
    private static final String LAST_DAY_FORMAT = DATETIME + " > date('now','%d days')";

    private boolean mUnit;


    /**
     * Formats the calendar bounds as yyyy-MM-dd HH:mm text; BETWEEN then compares mydatetime with
     * these strings as text.
     */
    SimpleDateFormat myFmtDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");;

    @Override
    public View getView(Context context, int width, int height) {
        mUnit = SharedPrefsUtil.getValue(context, "kgunit", true);
        DBConnection dbConnection = new DBConnection(context, "kg_result_data_db_" + SharedPrefsUtil.getValue(context, "userid", 0));

        db = dbConnection.getReadableDatabase();
        View trendView = null;

        // Any other mTrendType leaves trendView null.
        switch (mTrendType) {
            case BAR:
                trendView = getBarView(context);
                break;
            case LINE:
                trendView = getLineView(context);
                break;
        }

        // Closed only after the chart is built, since each builder reads the database through db.
        db.close();
        dbConnection.close();
        return trendView;
    }

    /**
     * Average of the stored values for AC or PC readings, either over the
     * last days or over the selected calendar range when sending by e-mail.
     * @param day negative day offset from today
     * @param isAC true for AC readings, false for PC readings
     * @return the average in the current unit, or 0 when there is no row
     */
    private float queryAvgByLastDay(int day, boolean isAC){
        // Averages the systonic column whatever mUnit is; the unit changes only the scaling in
        // patchValue.
        String columns[] = new String[] {String.format(AVG_FORMAT, "systonic") + AS + "systonic"};
        String where = String.format(LAST_DAY_FORMAT, day) + AND +
                (isAC? AC : PC);
        Cursor c;
        // In email mode the day argument is ignored and the calendar range decides which rows
        // count.
        if (SharedPrefsUtil.EMAIL_SENT_IMG == 0)
            c = db.query(TABLE_NAME, columns, where, null, null, null, null);
        else {
            c = db.query(TABLE_NAME, columns,
                    DATETIME + " BETWEEN " + "'" + myFmtDate.format(ProductRef.startCalendar.getTime()) + "'" + " AND " + "'" + myFmtDate.format(ProductRef.endCalendar.getTime()) + "'"
                            + AND + (isAC? AC : PC),
                    null, null, null, null);
        }
        if (c.moveToNext()){
            float value = c.getFloat(c.getColumnIndex("systonic"));
            c.close();
            return patchValue(value);
        }
        c.close();
        return 0;
    }

    private View getBarView(Context context){
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("28D");
        labels.add("14D");
        labels.add("7D");

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();

        //AC
        ArrayList<BarEntry> acBarEntis = new ArrayList<BarEntry>();
        // x indices 0 to 2 follow the label order above, so each bar sits under its window; the AC
        // and PC sets run six queries in all.
        acBarEntis.add(new BarEntry(queryAvgByLastDay(-28, true), 0));
        acBarEntis.add(new BarEntry(queryAvgByLastDay(-14, true), 1));
        acBarEntis.add(new BarEntry(queryAvgByLastDay(-7, true), 2));
        dataSets.add(new BarDataSet(acBarEntis, "AC" + (mUnit ? "(mg/dL)" : "(mmol/L)")));

        //PC
        ArrayList<BarEntry> pcBarEntis = new ArrayList<BarEntry>();
        pcBarEntis.add(new BarEntry(queryAvgByLastDay(-28, false), 0));
        pcBarEntis.add(new BarEntry(queryAvgByLastDay(-14, false), 1));
        pcBarEntis.add(new BarEntry(queryAvgByLastDay(-7, false), 2));
        dataSets.add(new BarDataSet(pcBarEntis, "PC" + (!mUnit ? "(mmol/L)" : "(mg/dL)")));

        dataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);
        dataSets.get(1).setColor(ColorTemplate.COLORFUL_COLORS[1]);

        BarData data = new BarData(labels, dataSets);

        BarChart trendBar = new BarChart(context);
        trendBar.setDescription(context.getString(R.string.kg));
        trendBar.setData(data);
        trendBar.setDoubleTapToZoomEnabled(false);
        trendBar.setGridBackgroundColor(APP.charBgColor);
        trendBar.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        trendBar.getLegend().setXOffset(10);
        trendBar.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        trendBar.getAxisRight().setEnabled(false);

        trendBar.invalidate();

        return trendBar;
    }

    /**
     * Plots one point per day and AC/PC kind: SQLite groups by date(mydatetime) and heartrate and
     * averages each group, and the date alias replaces mydatetime so labels carry the day only.
     */
    private View getLineView(Context context){
        String columns[] = new String[] {
                String.format(AVG_FORMAT, "systonic") + AS + "systonic",
                String.format(DATE_FORMAT, DATETIME) + AS + DATETIME,
                ACPC
        };

        String groupBy = String.format(DATE_FORMAT, DATETIME) + ", " + ACPC;
        Cursor c;
        if (SharedPrefsUtil.EMAIL_SENT_IMG == 0)
            c = db.query(TABLE_NAME, columns, null, null, groupBy, null, DATETIME + ASC);
        else{

            c = db.query(TABLE_NAME, columns,
                    DATETIME + " BETWEEN " + "'" + myFmtDate.format(ProductRef.startCalendar.getTime()) + "'" + " AND " + "'" + myFmtDate.format(ProductRef.endCalendar.getTime()) + "'",
                    null, groupBy, null, DATETIME + ASC);
        }


        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        ArrayList<Entry> acLineEntis = new ArrayList<Entry>();
        ArrayList<Entry> pcLineEntis = new ArrayList<Entry>();

        double[] values = new double[c.getCount()];

        // Leading and trailing empty labels pad the axis, so the first day sits at x index 1.
        // Example: rows (A, AC), (A, PC), (B, AC) give the labels empty, A, B, empty, with AC
        // entries at 1 and 2 and the PC entry at 1.
        labels.add("");
        while (c.moveToNext()){
            String dateTime = c.getString(c.getColumnIndex(DATETIME));
            boolean isAc = c.getInt(c.getColumnIndex(ACPC)) == 0;
            float value = patchValue(c.getFloat(c.getColumnIndex("systonic")));
            // Values of both kinds go into one array, so the axis range below is fitted to AC and
            // PC together.
            values[c.getPosition()] = value;

            // Rows are ordered by date, so the AC and PC rows of one day are adjacent and share
            // the label added for the first of them.
            if (labels.size() == 0 || !labels.get(labels.size() - 1).equals(dateTime)) labels.add(dateTime);
            int xIndex = labels.size() - 1;

            if (isAc){
                acLineEntis.add(new Entry(value, xIndex));
            } else {
                pcLineEntis.add(new Entry(value, xIndex));
            }

            Log.v(TAG, "mydatetime " +  dateTime);
            Log.v(TAG, "value " +  value);
            Log.v(TAG, "isAc " +  isAc);
        }
        c.close();
        labels.add("");


        dataSets.add(new LineDataSet(acLineEntis, "AC" + (mUnit? "(mg/dL)" : "(mmol/L)")));
        dataSets.add(new LineDataSet(pcLineEntis, "PC" + (!mUnit? "(mmol/L)" : "(mg/dL)")));

        dataSets.get(0).setColor(ColorTemplate.COLORFUL_COLORS[0]);
        dataSets.get(1).setColor(ColorTemplate.COLORFUL_COLORS[1]);

        LineData data = new LineData(labels, dataSets);

        LineChart trendLine = new LineChart(context);
        trendLine.setDescription(context.getString(R.string.kg));
        trendLine.setData(data);


        Statistics statistics = new Statistics(values);
        double std = statistics.getStdDev();
        double mean = statistics.getMean();
        // A zero spread, as when every value is equal, is forced to 1 so the axis still has
        // height: a mean of 5.5 then gives 2.5 to 8.5.
        if (std == 0) std = 1;

        trendLine.getAxisLeft().setAxisMaxValue((float) (mean + 3 * std));
        trendLine.getAxisLeft().setAxisMinValue((float) (mean - 3 * std));
        // Without this the axis may be pulled down to zero, and the mean ± 3 spread window would
        // no longer hold.
        trendLine.getAxisLeft().setStartAtZero(false);
        trendLine.getAxisRight().setAxisMaxValue((float) (mean + 3 * std));
        trendLine.getAxisRight().setAxisMinValue((float) (mean - 3 * std));
        trendLine.getAxisRight().setStartAtZero(false);
        trendLine.setDoubleTapToZoomEnabled(false);
        trendLine.setGridBackgroundColor(APP.charBgColor);
        trendLine.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        trendLine.getLegend().setXOffset(10);
        trendLine.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        trendLine.getAxisRight().setEnabled(false);
        trendLine.invalidate();
        return trendLine;
    }

    /**
     * Stored values are ten times the shown value, and with mUnit false the result is also divided
     * by 18. Example: 1260 becomes 126.0, or 7.0 when mUnit is false.
     */
    private float patchValue(float value){
        value = value / 10;
        return mUnit ? value : value /18;
    }
}
