/*
 * Builds a blood-pressure trend chart for the achartengine library from the resultdata table of a
 * per-user database. initData must run first. It reads every row in time order into resultData.
 * When ProductRef.modeShow is 0 or less, each row becomes one entry; when it selects a time
 * window, each date becomes one averaged entry. Every value is clamped to 40..220. getChartDataset
 * and getRenderer both read resultData, so series values and x-axis labels line up by index. Both
 * switch between a bar and a line layout on ProductRef.screen_type, and between units on
 * ProductRef.is_mmHg.
 */
package evvavik.ui.trend;

import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import evvavik.SCREEN_TYPE;
import evvavik.TRENDMODE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.DataBank;

public class KpTrend extends TrendPage {

    public static String[] lineTypes = { "Line", "Line", "Line" };
    public static String[] barTypes = { "Bar", "Bar" };

    @Override
    public void initData(ListActivity activity) {
        // getRenderer reads cur_activity to fetch the date label pattern, so initData has to run
        // before it.
        KpTrend.cur_activity = activity;

        // The database name is suffixed with the userid stored in shared preferences, defaulting
        // to 0.
        db = new DBConnection(cur_activity, "result_data_db_" + SharedPrefsUtil.getValue(cur_activity, "userid", 0)).getReadableDatabase();
        Cursor mCursor = db.query("resultdata", null, null, null, null, null, "mydatetime ASC");
        resultData = new Vector<DataBank>();

        String[] dateTime = new String[2];
        // Slots 1, 2 and 3 receive systolic, diastolic and pulse and are overwritten for every
        // entry; slots 0 and 4 keep these starting values.
        int[] resultValue = { 0, 120, 80, 82, 75 };
        int temp_sys = 0;
        int temp_dia = 0;
        int temp_pulse = 0;

        String date = null;
        // Counts the rows merged into the current date group; it stays 0 while modeShow is 0 or
        // less, so the block after the loop is skipped then.
        int numOfMeasurement = 0;

        while (mCursor.moveToNext()) {

            // A positive modeShow switches to per-date averaging inside a time window. Every path
            // in this branch ends in continue, so the per-row code further down only runs when
            // modeShow is 0 or less.
            if (ProductRef.modeShow > 0) {
                // 時間格式化參考
                int time = (Integer.parseInt(DBConnection.getDateTimeFormat(mCursor.getString(mCursor.getColumnIndex("mydatetime")), "HH")))
                        / 12; // 取得目前時間(0-12:AM;12-24:PM)
                // Hour / 12 is 0 before noon and 1 from noon on; this maps it to 1 for AM and 2
                // for PM. For example, "13" gives 1 and then 2, and "09" gives 0 and then 1.
                time = (time == 1) ? 2 : 1;

                // modeShow 1 keeps morning rows, 2 keeps afternoon rows and 3 keeps all rows; any
                // other row falls through to the bare continue and is dropped.
                if (ProductRef.modeShow == time || ProductRef.modeShow == 3) {
                    // The query sorts by mydatetime, so rows of one date arrive together and the
                    // first row with a new date closes the previous group.
                    if (DBConnection.getDateTimeFormat(mCursor.getString(mCursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT).equals(date)) {
                        // if the date is the same, combine the value
                        numOfMeasurement++;
                        temp_sys += mCursor.getInt(mCursor.getColumnIndex("systonic"));
                        temp_dia += mCursor.getInt(mCursor.getColumnIndex("diastonic"));
                        temp_pulse += mCursor.getInt(mCursor.getColumnIndex("heartrate"));
                    } else {
                        if (numOfMeasurement != 0) {
                            //  sys Upper/lower sanity check
                            resultValue[1] = temp_sys / numOfMeasurement;
                            if (resultValue[1] > 220) {
                                resultValue[1] = 220;
                            } else if (resultValue[1] < 40) {
                                resultValue[1] = 40;
                            }

                            // dia Upper/lower sanity check
                            resultValue[2] = temp_dia / numOfMeasurement;
                            if (resultValue[2] > 220) {
                                resultValue[2] = 220;
                            } else if (resultValue[2] < 40) {
                                resultValue[2] = 40;
                            }

                            // pulse Upper/lower sanity check
                            resultValue[3] = temp_pulse / numOfMeasurement;
                            if (resultValue[3] > 220) {
                                resultValue[3] = 220;
                            } else if (resultValue[3] < 40) {
                                resultValue[3] = 40;
                            }

                            // The entry is stamped from date, the key of the group being closed,
                            // not from the current row, which already belongs to the next date.
                            dateTime[0] = DBConnection.getDateTimeFormat(date, ProductRef.DATE_FORMAT);
                            dateTime[1] = DBConnection.getDateTimeFormat(date, ProductRef.TIME_FORMAT);
                            resultData.add(new DataBank(dateTime, resultValue, DataBank.TYPE.DEFAULT));
                        }

                        // initialize
                        date = DBConnection.getDateTimeFormat(mCursor.getString(mCursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
                        temp_sys = mCursor.getInt(mCursor.getColumnIndex("systonic"));
                        temp_dia = mCursor.getInt(mCursor.getColumnIndex("diastonic"));
                        temp_pulse = mCursor.getInt(mCursor.getColumnIndex("heartrate"));
                        // Starting the count at 1 means that if no later date arrives, the block
                        // after the loop emits this group.
                        numOfMeasurement = 1;
                    }
                    continue;
                } else {
                    continue;
                }
            }

            // Per-row mode: date takes the first ten characters of the raw timestamp, and the
            // row's own values are clamped without averaging.
            date = mCursor.getString(mCursor.getColumnIndex("mydatetime")).substring(
                    0, 10);
            temp_sys = mCursor.getInt(mCursor.getColumnIndex("systonic"));
            temp_dia = mCursor.getInt(mCursor.getColumnIndex("diastonic"));
            temp_pulse = mCursor.getInt(mCursor.getColumnIndex("heartrate"));

            // sys Upper/lower sanity check
            resultValue[1] = temp_sys;
            if (resultValue[1] > 220) {
                resultValue[1] = 220;
            } else if (resultValue[1] < 40) {
                resultValue[1] = 40;
            }

            // dia Upper/lower sanity check
            resultValue[2] = temp_dia;
            if (resultValue[2] > 220) {
                resultValue[2] = 220;
            } else if (resultValue[2] < 40) {
                resultValue[2] = 40;
            }

            // pulse Upper/lower sanity check
            resultValue[3] = temp_pulse;
            if (resultValue[3] > 220) {
                resultValue[3] = 220;
            } else if (resultValue[3] < 40) {
                resultValue[3] = 40;
            }

            // Date and time text come from the row's own timestamp, so each reading keeps its time
            // of day.
            dateTime[0] = DBConnection.getDateTimeFormat(mCursor.getString(mCursor.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
            dateTime[1] = DBConnection.getDateTimeFormat(mCursor.getString(mCursor.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);

            resultData.add(new DataBank(dateTime, resultValue, DataBank.TYPE.DEFAULT));
        }// while (mCursor.moveToNext())

        // add the last value to be shown
        if (numOfMeasurement != 0 && ProductRef.modeShow > 0) {

            //  sys Upper/lower sanity check
            resultValue[1] = temp_sys / numOfMeasurement;
            // The last date group never meets a date change inside the loop, so it is averaged and
            // clamped here; numOfMeasurement is non-zero only if at least one row passed the
            // window filter.
            if (resultValue[1] > 220) {
                resultValue[1] = 220;
            } else if (resultValue[1] < 40) {
                resultValue[1] = 40;
            }

            // dia Upper/lower sanity check
            resultValue[2] = temp_dia / numOfMeasurement;
            if (resultValue[2] > 220) {
                resultValue[2] = 220;
            } else if (resultValue[2] < 40) {
                resultValue[2] = 40;
            }

            // pulse Upper/lower sanity check
            resultValue[3] = temp_pulse / numOfMeasurement;
            if (resultValue[3] > 220) {
                resultValue[3] = 220;
            } else if (resultValue[3] < 40) {
                resultValue[3] = 40;
            }

            dateTime[0] = DBConnection.getDateTimeFormat(date, ProductRef.DATE_FORMAT);
            dateTime[1] = DBConnection.getDateTimeFormat(date, ProductRef.TIME_FORMAT);
            resultData.add(new DataBank(dateTime, resultValue, DataBank.TYPE.DEFAULT));
        }

        // Both are closed here; the chart methods work only on resultData afterwards.
        mCursor.close();
        db.close();
    }

    /**
     * Turns resultData into parallel arrays whose index i matches entry i, so initData must have
     * filled resultData first.
     */
    @Override
    public XYMultipleSeriesDataset getChartDataset() {

        String[] keys = { "Systolic", "Diastolic", "Pulse" };
        String[] keys_bar = { " ", " " };

        List<double[]> values = new ArrayList<double[]>();
        double[] sys = new double[resultData.size()];
        double[] dia = new double[resultData.size()];
        double[] pulse = new double[resultData.size()];

        for (int i = 0; i < resultData.size(); i++) {
            if (ProductRef.is_mmHg) {
                sys[i] = resultData.get(i).getSystonic();
                dia[i] = resultData.get(i).getDiastonic();
            } else {
                // Outside mmHg, each value is divided by 7.5 and rounded to one decimal: 120 gives
                // 1200 / 7.5 = 160, which becomes 16.0, and 125 gives 166.67, which rounds to 167
                // and becomes 16.7.
                sys[i] = (double)(Math.round(resultData.get(i).getSystonic()*10/7.5))/10;
                dia[i] = (double)(Math.round(resultData.get(i).getDiastonic()*10/7.5))/10;
            }
            pulse[i] = resultData.get(i).getHeartrate();
        }
        values.add(sys);
        values.add(dia);

        // if its bar graph, there is no need to add the value of pulse
        XYMultipleSeriesDataset mXYMultipleSeriesDataset = null;
        // The bar layout charts only systolic and diastolic, with blank series titles; the line
        // layout adds pulse as a third series with named keys.
        if (ProductRef.screen_type == SCREEN_TYPE.TREND_BAR.ordinal()) {
            mXYMultipleSeriesDataset = buildBarDataset(keys_bar,values);

        } else {
            values.add(pulse);
            // Both layouts go through the same buildBarDataset; only the titles and the number of
            // value arrays differ.
            mXYMultipleSeriesDataset = buildBarDataset(keys, values);
        }

        return mXYMultipleSeriesDataset;
    }

    @Override
    public XYMultipleSeriesRenderer getRenderer() {
        XYMultipleSeriesRenderer mRenderer = null;

        // The bar layout gets two colours for its two series; the line layout gets three colours
        // and circle points, in the series order systolic, diastolic, pulse.
        if (ProductRef.screen_type == SCREEN_TYPE.TREND_BAR.ordinal()) {
            mRenderer = buildBarRenderer(new int[]{ Color.rgb(207, 157, 46), Color.rgb(192, 224, 184) });
        } else {
            // red/yellow/blue
            mRenderer = buildRenderer(new int[]{ Color.rgb(223, 63, 55),Color.rgb(247, 182, 46), Color.rgb(34, 92, 182) },
                    new PointStyle[]{ PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE });
        }

        // y軸上下限刻度設定
        // X軸上下限刻度設定(顯示最後8筆)
        if (ProductRef.is_mmHg) {
            // The x window shows at most the last eight entries. With 20 entries it spans 12 to
            // 20.5, because entry i sits at x = i + 1; with eight or fewer it is fixed at
            // 0.5..8.5.
            if (resultData.size() < 8.5) {
                setChartSettings(mRenderer, "", "", "", 0.5, 8.5, 40.0, 220.0, Color.BLACK, Color.BLUE);
            } else {
                setChartSettings(mRenderer, "", "", "", resultData.size() - 8, resultData.size() + 0.5, 40.0, 220.0, Color.BLACK, Color.BLUE);
            }
        } else {
            // Outside mmHg the x window is fixed at 0.5..8.5 whatever the count, and the y range
            // is 0..40 to suit the divided values.
            setChartSettings(mRenderer, "", "", "", 0.5, 8.5, 0.0, 40.0, Color.BLACK, Color.BLUE);
        }

        // X軸顯示上文字、顯示隱藏計數
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(10);

        // 切換模式時顯示的X軸時間格式
        String temp_Date = null;
        // Numeric x labels are turned off just above. This loop puts a text label at x = i + 1 for
        // each entry; in TIME mode a label is left blank when its date equals the previous
        // entry's, so several readings on one day show the date once.
        for (int i = 0; i < resultData.size(); i++) {
            String dmLable = resultData.get(i).getDmLable(cur_activity.getString(R.string.MD_LABLE));
            // modeShow is used as an ordinal into TRENDMODE, so it must stay below the number of
            // constants or this indexing throws.
            switch (TRENDMODE.values()[ProductRef.modeShow]) {
                case TIME:
                    if (resultData.get(i).getDate().equals(temp_Date))
                        mRenderer.addXTextLabel((i + 1), "");
                    else
                        mRenderer.addXTextLabel((i + 1), dmLable);
                    break;

                case DAY:
                case AM:
                case PM:
                default:
                    mRenderer.addXTextLabel((i + 1), dmLable);
                    break;
            }
            // Updated after every entry, so the TIME comparison is always against the immediately
            // preceding entry.
            temp_Date = resultData.get(i).getDate();
        }

        // 背景色/邊框距離設定
        mRenderer.setMargins(MarginsPOS);
        // Margins and chart area share APP.charBgColor, so the plot has no visible border band.
        mRenderer.setMarginsColor(APP.charBgColor);
        mRenderer.setBackgroundColor(APP.charBgColor);
        mRenderer.setApplyBackgroundColor(true);

        // 座標文字色彩
        mRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mRenderer.setXLabelsColor(Color.BLUE);
        mRenderer.setYLabelsColor(0, Color.BLUE);

        // 隱藏圖例
        mRenderer.setShowLegend(false);
        mRenderer.setLabelsTextSize(lebelTextSize);

        // 設定拖拉/縮放的最大最小值
        mRenderer.setPanLimits(new double[]{
                -1, resultData.size() + 20, ProductRef.is_mmHg ? 40.0 : 0.0, ProductRef.is_mmHg ? 220.0 : 40.0
        });
        // Panning and zooming are bounded in x from -1 to 20 past the last entry, and in y to the
        // same unit range as the chart, e.g. 40..220 in mmHg.
        mRenderer.setZoomLimits(new double[]{
                -1, resultData.size() + 20, ProductRef.is_mmHg ? 40.0 : 0.0, ProductRef.is_mmHg ? 220.0 : 40.0
        });

        mRenderer.setBarSpacing(0.5);

        // 顯示圖表數值
        int length = mRenderer.getSeriesRendererCount();
        // Every series renderer prints its point values, at 80 percent of the axis label size and
        // aligned right.
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(i);
            r.setDisplayChartValues(true);
            r.setChartValuesTextSize((float) (lebelTextSize * 0.8));
            r.setChartValuesTextAlign(Paint.Align.RIGHT);
        }

        return mRenderer;
    }

}
