/*
 * Builds the data and achartengine renderer for a trend chart of stored readings, read from a
 * per-user SQLite database whose name ends with the saved userid. initData must run first: it
 * fills the inherited resultData and sets unit and modeShow, which getChartDataset and getRenderer
 * then read. When ProductRef.screen_type equals the TREND_BAR ordinal, resultData holds three
 * averages over the last 28, 14 and 7 days; otherwise it holds one entry per calendar day. Each
 * entry carries an AC average and a PC average, split on the heartrate column being 0 or 1.
 */
package evvavik.ui.trend;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class KgTrend extends TrendPage{
    public static String[] lineTypes = {"Line", "Line"};
    /**
     * True selects the systonic column and false the diastonic column whenever a reading is
     * summed, and also picks the y range in getRenderer; read from the kgunit preference, default
     * true.
     */
    boolean unit;
    /**
     * Copy of the am_pm_time preference, default 3; getRenderer labels every point when it is
     * above zero, and otherwise blanks a label that repeats the previous point's month and day.
     */
    int modeShow;


    /**
     * These filters compare mydatetime as text with SQLite's DATE('now', ...), a bare date string,
     * so a timestamp on the cutoff day that carries a time after the date sorts after it and is
     * included.
     */
    String selection_7day = "mydatetime > DATE('now','-7 days')";
    String selection_14day = "mydatetime > DATE('now','-14 days')";
    String selection_28day = "mydatetime > DATE('now','-28 days')";
    /**
     * Read_SQL_By_Day joins one of these two with selection_AND to split AC readings (heartrate 0)
     * from PC readings (heartrate 1).
     */
    String selection_AC = "heartrate = 0";
    String selection_PC = "heartrate = 1";
    String selection_AND = " AND ";

    @Override
    public void initData(ListActivity activity) {
        String date = null;

        // For each day, index 1 receives the AC average and index 2 the PC average; -1 marks a
        // side with no readings that day.
        int[] Yvalues = new int[]{0 ,120, 80, 82, 75};
        String newDate[] = new String[2];
        int pcCount=0;
        int sys_sum=0;
        int dia_sum=0;
        int number=0;
        modeShow = SharedPrefsUtil.getValue(activity, "am_pm_time", 3);

        // The bar screen needs only three window averages, so it runs filtered queries instead of
        // walking every row.
        if(ProductRef.screen_type == SCREEN_TYPE.TREND_BAR.ordinal())
        {
            unit = SharedPrefsUtil.getValue(activity, "kgunit", true);


            DBConnection dbConnection = new DBConnection(activity, "kg_result_data_db_" + SharedPrefsUtil.getValue(activity, "userid", 0));

            db = dbConnection.getReadableDatabase();

            resultData = new Vector<DataBank>();

            // Added in 28, 14, 7 day order so indices 0 to 2 line up with the 28D, 14D and 7D
            // labels placed at x 1 to 3 in getRenderer.
            resultData.add(Read_SQL_By_Day(db,selection_28day));
            resultData.add(Read_SQL_By_Day(db,selection_14day));
            resultData.add(Read_SQL_By_Day(db,selection_7day));


            db.close();
        }else {
            unit = SharedPrefsUtil.getValue(activity, "kgunit", true);

            DBConnection dbConnection = new DBConnection(activity, "kg_result_data_db_" + SharedPrefsUtil.getValue(activity, "userid", 0));

            db = dbConnection.getReadableDatabase();


            // All rows, oldest first, so the rows of one day arrive together and a change in the
            // date prefix closes the previous day.
            Cursor c = db.query("resultdata", null, null, null, null, null, "mydatetime ASC");


            resultData = new Vector<DataBank>();

            while (c.moveToNext()) {
                    // The first ten characters of mydatetime serve as the day key; on the first
                    // row date is still null, so equals fails and the row opens the first group.
                    if(c.getString(c.getColumnIndex("mydatetime")).substring(0, 10).equals(date))
                    {
                        if(0 == c.getInt(c.getColumnIndex("heartrate")))           //heartrate=0 -> AC; heartrate=1 -> PC
                        {
                            number++;
                            sys_sum += (unit? c.getInt(c.getColumnIndex("systonic")) : c.getInt(c.getColumnIndex("diastonic")));
                        }
                        else
                        {
                            pcCount++;
                            dia_sum += (unit? c.getInt(c.getColumnIndex("systonic")) : c.getInt(c.getColumnIndex("diastonic")));
                        }
                    }
                    else
                    {
                        // False only on the first row, when no group is open yet. Example: a day
                        // with AC readings 1000 and 1200 and no PC readings gives Yvalues[1] =
                        // 2200 / 2 = 1100, while 0 / 0 throws ArithmeticException and sets
                        // Yvalues[2] to -1.
                        if(number!=0 || pcCount!=0)
                        {
                        try {
                            Yvalues[1] = sys_sum / number;
                        }catch (Exception e){
                            Yvalues[1] = -1;

                        }

                        try {
                            Yvalues[2] = dia_sum / pcCount;
                        }catch (Exception e){
                            Yvalues[2] = -1;
                        }

                        Yvalues[3] = 0;

                        // Both strings come from the same day key, formatted once with
                        // ProductRef.DATE_FORMAT and once with ProductRef.TIME_FORMAT.
                        newDate[0] = DBConnection.getDateTimeFormat(date, ProductRef.DATE_FORMAT);
                        newDate[1] = DBConnection.getDateTimeFormat(date, ProductRef.TIME_FORMAT);
                        resultData.add(new DataBank(newDate, Yvalues, DataBank.TYPE.DEFAULT));
                        }

                        // Opens a new group from the current row, resetting the other side's count
                        // and sum so the previous day's values do not carry over.
                        date=c.getString(c.getColumnIndex("mydatetime")).substring(0, 10);

                        if(0 == c.getInt(c.getColumnIndex("heartrate")))           //heartrate=0 -> AC; heartrate=1 -> PC
                        {
                            number=1;
                            pcCount=0;
                            dia_sum=0;
                            sys_sum = (unit? c.getInt(c.getColumnIndex("systonic")) : c.getInt(c.getColumnIndex("diastonic")));
                        }
                        else
                        {
                            pcCount=1;
                            number=0;
                            sys_sum=0;
                            dia_sum = (unit? c.getInt(c.getColumnIndex("systonic")) : c.getInt(c.getColumnIndex("diastonic")));
                        }
                        c.getInt(c.getColumnIndex("month"));
                        c.getInt(c.getColumnIndex("day"));
                    }
             }

            // The loop writes a day only when the next day begins, so the last day is written
            // here; with no rows both counts stay 0 and nothing is added.
            if(number!=0 || pcCount!=0) {

                try {
                    Yvalues[1] = sys_sum / number;
                }catch (Exception e){
                    Yvalues[1] = -1;

                }

                try {
                    Yvalues[2] = dia_sum / pcCount;
                }catch (Exception e){
                    Yvalues[2] = -1;
                }
                Yvalues[3] = 0;

                newDate[0] = DBConnection.getDateTimeFormat(date, ProductRef.DATE_FORMAT);
                newDate[1] = DBConnection.getDateTimeFormat(date, ProductRef.TIME_FORMAT);
                resultData.add(new DataBank(newDate, Yvalues, DataBank.TYPE.DEFAULT));

            }


             c.close();

             db.close();

        }
    }



    @Override
    public void POSInit(int orientation,float scaleX, float scaleY, int width, int height) {

    }

    /**
     * Averages AC and PC readings that pass the given date filter, using the column chosen by
     * unit, so unit must already be set and db open. Grouping by mydatetime collapses rows that
     * share an identical timestamp into one, so such duplicates count once. Integer division
     * truncates: 1000 and 1001 average to 2001 / 2 = 1000. A side with no rows averages to 0. The
     * array goes into a DataBank with index 1 holding AC and index 2 holding PC.
     */
    public DataBank Read_SQL_By_Day(SQLiteDatabase db,String day)
    {

        int[] Yvalues = new int[]{0 ,0, 0, 82, 75};
        int avg_systonic=0;
        int avg_diastonic=0;
        int sys_sum=0;
        int dia_sum=0;
        int number=0;


        Cursor c = db.query("resultdata", null, day + selection_AND + selection_AC, null, "mydatetime", null, "mydatetime ASC");
        while(c.moveToNext()){
            sys_sum += (unit? c.getInt(c.getColumnIndex("systonic")) : c.getInt(c.getColumnIndex("diastonic")));
            number++;
        }

        if(number>0)
            avg_systonic = sys_sum/number;
        else
            avg_systonic = 0;
        Yvalues[1]=avg_systonic;
        number=0;
        sys_sum=0;

        c.close();

        // Same pass for PC rows; number and sys_sum were reset above so the two averages are
        // counted separately.
        c = db.query("resultdata", null, day + selection_AND + selection_PC, null, "mydatetime", null, "mydatetime ASC");
        while(c.moveToNext()){
            dia_sum += (unit? c.getInt(c.getColumnIndex("systonic")) : c.getInt(c.getColumnIndex("diastonic")));
            number++;
        }

        if(number>0)
            avg_diastonic = dia_sum/number;
        else
            avg_diastonic = 0;
        Yvalues[2]=avg_diastonic;


        c.close();

        return new DataBank(Yvalues);

    }

    /**
     * Turns resultData into two series named AC and PC, in the same order as the colours in
     * getRenderer, scaling each value down by 10.
     */
    public XYMultipleSeriesDataset getChartDataset() {
        XYMultipleSeriesDataset dataset = null;
        final String[] features = new String[]{"AC", "PC"};

        List<double[]> values = new ArrayList<double[]>();

        if(ProductRef.screen_type == SCREEN_TYPE.TREND_BAR.ordinal())
        {
            double[] values_face1 = new double[resultData.size()];
            double[] values_face2 = new double[resultData.size()];

            for (int i = 0; i < resultData.size(); i++) {

                if(unit) {
                    values_face1[i] = resultData.get(i).getSystonic() / 10;
                    values_face2[i] = resultData.get(i).getDiastonic() / 10;
                }
                else {
                    // Converting to Double first keeps the fraction: a stored 1234 plots as 123.4.
                    values_face1[i] = Double.valueOf(resultData.get(i).getSystonic()) / 10;
                    values_face2[i] = Double.valueOf(resultData.get(i).getDiastonic())/ 10;
                }

            }
            values.add(values_face1);
            values.add(values_face2);

            dataset = buildBarDataset(features, values);

        }else {
            double[] values_face1 = new double[resultData.size()];
            double[] values_face2 = new double[resultData.size()];

            for (int i = 0; i < resultData.size(); i++) {

                // -1 marks a day with no reading on that side; it becomes Double.MAX_VALUE instead
                // of being scaled to -0.1.
                values_face1[i] = resultData.get(i).getSystonic();
                values_face2[i] = resultData.get(i).getDiastonic();

                if(unit) {
                    values_face1[i] = (values_face1[i] == -1)? Double.MAX_VALUE : values_face1[i]/ 10;
                    values_face2[i] = (values_face2[i] == -1)? Double.MAX_VALUE : values_face2[i]/ 10;
                }
                else {
                    values_face1[i] = (values_face1[i] == -1)? Double.MAX_VALUE : values_face1[i]/ 10;
                    values_face2[i] = (values_face2[i] == -1)? Double.MAX_VALUE : values_face2[i]/ 10;
                }

            }
            values.add(values_face1);
            values.add(values_face2);

            dataset = buildBarDataset(features, values);

        }

        return dataset;
    }

    /**
     * Configures axes and labels to match getChartDataset, reading unit, modeShow and resultData
     * as set by initData.
     */
    public XYMultipleSeriesRenderer getRenderer() {
        XYMultipleSeriesRenderer renderer =null;
        if(ProductRef.screen_type == SCREEN_TYPE.TREND_BAR.ordinal())
        {
            int[] colors = new int[]{Color.rgb(255, 102, 0), Color.rgb(255, 0, 255)};
            String[] XYLabels = new String[]{"28D", "14D", "7D"};

            renderer = buildBarRenderer(colors);

            // The second y range is the first divided by 18, the factor KgTrendWithMpa.patchValue
            // applies when kgunit is false: 20 / 18 ≈ 1.1 and 600 / 18 ≈ 33.3.
            if(unit)
                setChartSettings(renderer, "", "", "", 0.5, 3.5, 20, 600, Color.BLACK, Color.BLUE);
            else
                setChartSettings(renderer, "", "", "", 0.5, 3.5, 1.1, 33.3, Color.BLACK, Color.BLUE);


            // Zero automatic x labels, so only the text labels added below appear; the three bars
            // sit at x 1 to 3, inside the 0.5 and 3.5 bounds.
            renderer.setXLabels(0);
            renderer.setYLabels(10);
            for (int i = 0; i < 3; i++) {
                renderer.addXTextLabel(i + 1, XYLabels[i]);
            }

            renderer.setMargins(new int[]{40, 50, 30, 10});


            renderer.setMarginsColor(APP.charBgColor);
            renderer.setBackgroundColor(APP.charBgColor);
            renderer.setApplyBackgroundColor(true);

            renderer.setXLabelsAlign(Paint.Align.CENTER);
            renderer.setYLabelsAlign(Paint.Align.RIGHT);

            renderer.setXLabelsColor(Color.BLUE);
            renderer.setYLabelsColor(0,Color.BLUE);
            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(25);
            renderer.setLegendHeight(50);
            renderer.setPanEnabled(false, false);
            renderer.setZoomEnabled(false, false);

            renderer.setBarSpacing(0.5);

            int length = renderer.getSeriesRendererCount();
            for (int i = 0; i < length; i++) {
                SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);

                r.setDisplayChartValues(true);
                r.setChartValuesTextSize(20);
                r.setChartValuesSpacing(10);
                r.setChartValuesTextAlign(Paint.Align.RIGHT);
            }
        }else {
            // getMonth() indexes this array directly, so it must return 0 to 12.
            String[] X_AXIS = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
            final PointStyle[] TYPE = new PointStyle[]{PointStyle.CIRCLE, PointStyle.CIRCLE};
            final int[] linecolors = new int[]{Color.rgb(255, 102, 0), Color.rgb(255, 0, 255)};

            renderer = buildRenderer(linecolors, TYPE);

            // Up to 12 points fit a fixed 0.5 to 12.5 window; past that the window follows the
            // newest points, e.g. 20 points give x from 8 to 21, with the last point at x 20.
            if (resultData.size() < 12.5){
                if(unit) {
                    setChartSettings(renderer, "", "", "", 0.5, 12.5, 20, 600, Color.BLACK, Color.BLUE);
                }
                else {
                    setChartSettings(renderer, "", "", "", 0.5, 12.5, 1.1, 33.3, Color.BLACK, Color.BLUE);

                }
            }else
            {
                if(unit) {
                    setChartSettings(renderer, "", "", "", resultData.size() - 12, resultData.size() + 1, 20, 600, Color.BLACK, Color.BLUE);
                }
                else {
                    setChartSettings(renderer, "", "", "", resultData.size() - 12, resultData.size() + 1, 1.1, 33.3, Color.BLACK, Color.BLUE);

                }
            }

            renderer.setXLabels(0);
            renderer.setYLabels(10);
            // m and d hold the month and day of the previous labelled point and start at 0, so the
            // first point shows month/day unless its month is 0.
            int m = 0;
            int d = 0;
            for (int i = 0; i < resultData.size(); i++) {


                // Every point gets a label: month/day when the month differs from the previous
                // point's, the day alone otherwise.
                if (modeShow > 0) {
                    if(resultData.get(i).getMonth()!= m )
                    {
                        renderer.addXTextLabel(i + 1, X_AXIS[resultData.get(i).getMonth()] + "/"  + resultData.get(i).getDay());
                    }else
                    {
                        renderer.addXTextLabel(i + 1, resultData.get(i).getDay()+"");
                    }
                    m = resultData.get(i).getMonth();

                } else {
                    // A point repeating the previous point's month and day gets an empty label, so
                    // several points on one day show a single date.
                    if(resultData.get(i).getMonth() == m && resultData.get(i).getDay() == d)
                    {
                        renderer.addXTextLabel(i + 1, "");
                    }else {
                        if(resultData.get(i).getMonth() != m)
                        {
                            renderer.addXTextLabel(i + 1, X_AXIS[resultData.get(i).getMonth()] + "/"  + resultData.get(i).getDay());
                        }else
                        {
                            renderer.addXTextLabel(i + 1, resultData.get(i).getDay()+"");
                        }



                        m = resultData.get(i).getMonth();
                        d = resultData.get(i).getDay();
                    }
                }
            }

            renderer.setMargins(new int[]{40, 50, 30, 10});

            renderer.setMarginsColor(APP.charBgColor);
            renderer.setBackgroundColor(APP.charBgColor);
            renderer.setApplyBackgroundColor(true);

            renderer.setXLabelsAlign(Paint.Align.CENTER);
            renderer.setYLabelsAlign(Paint.Align.RIGHT);

            renderer.setLabelsTextSize(20);
            renderer.setLegendTextSize(25);
            renderer.setLegendHeight(50);
            // Bounds the x range from 0 to one and a half units past the last point; both y
            // entries are 0.
            renderer.setPanLimits(new double[]{0, resultData.size() +1.5, 0, 0});
            renderer.setZoomLimits(new double[]{0, resultData.size() +1.5, 0, 0});


            renderer.setBarSpacing(0.5);

            int length = renderer.getSeriesRendererCount();
            for (int i = 0; i < length; i++) {
                SimpleSeriesRenderer r = renderer.getSeriesRendererAt(i);

            }
        }

        return renderer;
    }

    @Override
    public void paintInit(Typeface myFont)
    {

    }

}
