/*
 * Loads stored daily readings from a per-user database and turns them into AChartEngine datasets
 * and renderers for a trend chart. initData runs first: it fills resultData with one entry per
 * calendar day, with the time set to midnight, and records the value and date bounds that
 * getRenderer and the dataset builders read. POSInit scales margins and label size to the screen,
 * and getRenderer reads MarginsPOS and lebelTextSize from it. getBarChartDataset plots every
 * reading. When the last 28 entries span at most 29 days, it also repeats them 28 days ahead and
 * marks a five-day band around the lowest recent value and its projected repeat.
 */
package evvavik.ui.trend;

import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KdBbtTrend extends TrendPage {
    // 曲線的數量
    private final static int SERIES_NR = 2;
    /**
     * Number of trailing entries (and days) treated as one cycle when building the projected
     * series; searchTemperature and findLowestDate index back this far from the end.
     */
    private final static int circleTime = 28;

    @Override
    public void initData(ListActivity cur_activity) {

        this.cur_activity = cur_activity;
        // Bounds are reset on every call, and 0 doubles as the "not yet set" marker in the running
        // min/max updates below.
        maxRendere = 0;
        minRendere = 0;
        boolean ft = ProductRef.Scale;
        maxDatetime = 0;
        minDatetime= 0;
        // 取得資料庫
        db = new DBConnection(cur_activity,
                KdRef.getDatabaseName() + ProductRef.userId)
                .getReadableDatabase();
        // 取出所有資料
        Cursor c = db.query("resultdata", null, null, null,
                null, null, "mydatetime ASC");

        resultData = new Vector<DataBank>();
        int[] temperature = {0, 120, 80, 0, 0}; // 高壓 舒張壓
        // 是否為連續日期
        String beforeTime = null;
        String beforeDate = null;
        long beforeDatetime = 0L;
        // Position in resultData of the entry for the most recent day, used to replace that entry
        // when a same-day row must win.
        int index = 0;
        boolean needToAdd = true;
        // 存入有資料日期
        while (c.moveToNext()) {
            // date_time holds the date part in slot 0 and the time part in slot 1, both cut from
            // the same mydatetime column using the product's formats.
            date_time[0] = DBConnection.getDateTimeFormat(
                    c.getString(c.getColumnIndex("mydatetime")),
                    ProductRef.DATE_FORMAT);

            date_time[1] = DBConnection.getDateTimeFormat(
                    c.getString(c.getColumnIndex("mydatetime")),
                    ProductRef.TIME_FORMAT);

            c.getString(c.getColumnIndex("mydatetime")).substring(0, 10);

            // 判斷溫度單位(華氏/攝氏)
            if (ProductRef.Scale) {
                // ProductRef.Scale picks which column supplies the plotted value; only slot 1 of
                // the array changes per row.
                temperature[1] = c.getInt(c
                        .getColumnIndex("systonic"));
            } else {
                temperature[1] = c.getInt(c
                        .getColumnIndex("diastonic"));
            }

            // 判斷連續日期處理
            if (beforeDate == null && beforeTime == null) { // 第一筆資料

                index = 0;
                needToAdd = true;
            } else {
                // Same calendar day as the previous row: only one reading per day is kept.
                if ((beforeDate.equals(date_time[0]))) { // 判斷上一筆資料的日期與這次的日期是否相同?
                    System.out.println("timeStr " + beforeTime + "   " + date_time[1]);

                    // Rows arrive sorted ascending, so a later same-day reading is normally
                    // skipped, keeping the day's first reading.
                    if (beforeDatetime <= (getDatetime(date_time))) { // 同一天的記錄比同一天的時間
                        needToAdd = false;

                    } else {
                        // An earlier same-day time replaces the stored entry; index is the last
                        // element, so the add below puts the new entry back at the same position.
                        resultData.remove(index); // 找daily table 的index
                        needToAdd = true;

                        System.out.println("remove " + beforeTime);
                    }
                } else {
                    // A new day moves index to the slot the coming add will fill.
                    index++;
                    needToAdd = true;
                }
            }
            // Previous values are taken before the time is reset to midnight below, so the next
            // comparison uses the real reading time.
            beforeDatetime = (getDatetime(date_time));
            beforeDate = date_time[0];
            beforeTime = date_time[1];
            if (needToAdd) {
                // The time part is replaced by midnight in the active format, so each day's entry
                // sits at the start of its day; in 12-hour mode a Date set to 0:00 is formatted
                // instead of using the literal "00:00".
                if ((ProductRef.TIME_FORMAT).equals("hh:mm aa")) { // 若為12小時制，時間調整
                    Date time = new Date();
                    time.setHours(0);
                    time.setMinutes(0);
                    SimpleDateFormat dateFormatTime = new SimpleDateFormat(
                            "hh:mm aa");
                    date_time[1] = dateFormatTime.format(time);
                } else {
                    date_time[1] = "00:00";
                }
                resultData.add(new DataBank(date_time, temperature,
                        DataBank.TYPE.DEFAULT));
                // Running extremes with 0 as unset, e.g. values 3650 then 3620 give max 3650 and
                // min 3620.
                maxRendere = (maxRendere > temperature[1]) && (maxRendere != 0) ? maxRendere
                        : temperature[1];
                minRendere = (minRendere < temperature[1]) && (minRendere != 0) ? minRendere
                        : temperature[1];
                // getDatetime here sees the midnight time, so the date bounds fall on day starts.
                maxDatetime = (maxDatetime > getDatetime(date_time)) && (maxDatetime != 0) ? maxDatetime
                        : getDatetime(date_time);
                minDatetime = (minDatetime < getDatetime(date_time)) && (minDatetime != 0) ? minDatetime
                        : getDatetime(date_time);
            }

        }

        c.close();
        db.close();

        // Values are stored in hundredths; bounds are widened to whole units, e.g. max 3672
        // becomes 37 and min 3615 becomes 36.
        maxRendere = (int) Math.ceil((double) maxRendere / 100);
        minRendere = (int) Math.floor((double) minRendere / 100);
        // One day (86,400,000 ms) of padding on each side of the date range.
        maxDatetime = maxDatetime + 86400000L;
        minDatetime = minDatetime - 86400000L;
    }

    @Override
    public XYMultipleSeriesDataset getChartDataset() {
        String[] titles = new String[] { "" }; // 曲線標題
        List<double[]> x = new ArrayList<double[]>(); // X軸數據
        List<double[]> values = new ArrayList<double[]>(); // Y軸數據
        // Despite the names, tempX ends up as the y values and tempY as the x values: each point
        // is (1-based position, value/100).
        double[] tempX = new double[resultData.size()];
        double[] tempY = new double[resultData.size()];

        for (int i = 0; i < resultData.size(); i++) {
            tempX[i] = ((double) resultData.get(i).getTemperture()) / 100;
            tempY[i] = i + 1;
        }
        values.add(tempX);
        x.add(tempY);

        return buildDataset(titles, x, values);
    }

    /**
     * Builds a dataset holding the series from addXYSeries, all on scale 0.
     */
    protected static XYMultipleSeriesDataset buildDataset(String[] titles,
            List<double[]> xValues, List<double[]> yValues) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset(); // org.achartengine.model.XYMultipleSeriesDataset
        addXYSeries(dataset, titles, xValues, yValues, 0);
        return dataset;
    }

    /**
     * Pairs xValues.get(i) with yValues.get(i) for each title, so both lists need at least
     * titles.length arrays and each y array must be at least as long as its x array.
     */
    public static void addXYSeries(XYMultipleSeriesDataset dataset,
            String[] titles, List<double[]> xValues, List<double[]> yValues,
            int scale) {
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            XYSeries series = new XYSeries(titles[i], scale);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            int seriesLength = xV.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        }
    }

    @Override
    public XYMultipleSeriesRenderer getRenderer() {

        final int LINE_COLOR = Color.rgb(247, 182, 46); // 曲線圖兩條線的顏色
        final int POINT_SIZE = 5; // 圈圈的大小
        /**
         * 設定標籤和標題 ChartTitle 為曲線圖的標題 XTitle 為底部標籤第一個字 YTitle 為左邊標籤第一個字 Max 為X軸開始值
         * Min 為X軸結束值 MinX 為整張曲線圖顯示 X最小值 MaxX 為整張曲線圖顯示 X最大值 MinY 為整張曲線圖顯示 Y最小值
         * MaxY 為整張曲線圖顯示 Y最大值 AxesColor 為最左邊顯示 Y軸垂直線的顏色 LabelsColor 為整張曲線圖顯示 Label的顏色
         */

        XYMultipleSeriesRenderer mMultipleSeriesRenderer = new XYMultipleSeriesRenderer();
        mMultipleSeriesRenderer.setAxisTitleTextSize(16); // 軸標題字體大小，YXYZ 標題同設定
        mMultipleSeriesRenderer.setChartTitleTextSize(20); // 圖標題字體大小
        mMultipleSeriesRenderer.setLabelsTextSize(15); // 標籤文字的大小(包含文字)
        mMultipleSeriesRenderer.setLegendTextSize(15); // 上方圖例的字體大小
        mMultipleSeriesRenderer.setPointSize(POINT_SIZE); // 圈圈的大小

        mMultipleSeriesRenderer.setMarginsColor(APP.charBgColor); // margins區域的顏色
        mMultipleSeriesRenderer.setBackgroundColor(APP.charBgColor);
        mMultipleSeriesRenderer.setMargins(MarginsPOS);
        mMultipleSeriesRenderer.setShowLegend(false); // 不顯示圖例
        mMultipleSeriesRenderer.setXLabelsColor(Color.BLUE); // X軸標籤文字顏色
        mMultipleSeriesRenderer.setYLabelsColor(0, Color.BLUE); // 第一條Y軸標籤文字顏色(titles的陣列順序)
        // This later call overrides the size 15 set above with the size POSInit computed from the
        // screen scale.
        mMultipleSeriesRenderer.setLabelsTextSize(lebelTextSize);
        mMultipleSeriesRenderer.setApplyBackgroundColor(true); // 若要為圖表區域著色必須設定True
        mMultipleSeriesRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mMultipleSeriesRenderer.setShowGrid(false); // 不顯示表格
        mMultipleSeriesRenderer.setGridColor(Color.DKGRAY); // 網格顏色
        mMultipleSeriesRenderer.setXLabels(10);

        // 2,592,000,000 ms is 30 days: when the data spans more than that, only the last 30 days
        // are shown at first, otherwise the whole padded range.
        if (maxDatetime-2592000000L > minDatetime )
            setChartSettings(mMultipleSeriesRenderer,"","","", maxDatetime-2592000000L, maxDatetime, minRendere, maxRendere, Color.BLACK, Color.BLUE);
        else
            setChartSettings(mMultipleSeriesRenderer,"","","", minDatetime, maxDatetime, minRendere, maxRendere, Color.BLACK, Color.BLUE);
        // Pan and zoom reach 28 days past maxDatetime so the projected series from
        // getBarChartDataset can be scrolled into view.
        mMultipleSeriesRenderer.setPanLimits(new double[] {
                minDatetime,
                maxDatetime+86400000L*28, minRendere,
                maxRendere });
        mMultipleSeriesRenderer.setZoomLimits(new double[] {
                        minDatetime,
                        maxDatetime+86400000L*28, minRendere,
                        maxRendere });

        // ------- 以下為設定分配的曲線線段各別顏色
        // 一、聯接點及線
        XYSeriesRenderer mLineRenderer = new XYSeriesRenderer();
        // Series renderers pair with dataset series by order: 0 is the full history line, 1 the
        // projected cycle, and 2 and 3 the two filled bands from getBarChartDataset.
        mLineRenderer.setColor(LINE_COLOR); // 曲線連接線顏色
        mLineRenderer.setPointStyle(PointStyle.CIRCLE); // 圈圈的樣式
        mLineRenderer.setFillPoints(true);
        mLineRenderer.setLineWidth(2);
        mLineRenderer.setFillPoints(true);
        mMultipleSeriesRenderer.addSeriesRenderer(mLineRenderer);

        XYSeriesRenderer mLineRenderer1 = new XYSeriesRenderer();
        mLineRenderer1.setPointStyle(PointStyle.CIRCLE); // 圈圈的樣式
        mLineRenderer1.setColor(Color.argb(96, 247, 182, 46));
        mLineRenderer1.setFillPoints(true);
        mLineRenderer1.setLineWidth(2);

        mLineRenderer1.setFillPoints(true);
        mMultipleSeriesRenderer.addSeriesRenderer(mLineRenderer1);

        XYSeriesRenderer mLineRenderer2 = new XYSeriesRenderer();
        mLineRenderer2.setColor(Color.argb(96, 247, 182, 46));
        mLineRenderer2.setPointStyle(PointStyle.CIRCLE); // 圈圈的樣式
        mLineRenderer2.setFillPoints(true);
        mLineRenderer2.setLineWidth(2);

        // Fills below the band series to shade the region around the lowest value.
        mLineRenderer2.setFillBelowLine(true);

        mLineRenderer2.setFillBelowLineColor(Color.argb(96, 255, 255, 255));

        mLineRenderer2.setFillPoints(true);
        mMultipleSeriesRenderer.addSeriesRenderer(mLineRenderer2);


        // 三、背景區域
        XYSeriesRenderer mBackRenderer2 = new XYSeriesRenderer();
        mBackRenderer2.setColor(Color.argb(96, 247, 182, 46));
        mBackRenderer2.setPointStyle(PointStyle.CIRCLE); // 圈圈的樣式
        mBackRenderer2.setFillPoints(true);
        mBackRenderer2.setLineWidth(2);

        mBackRenderer2.setFillBelowLine(true);

        mBackRenderer2.setFillBelowLineColor(Color.argb(96, 255, 255, 255));

        mBackRenderer2.setFillPoints(true);
        mMultipleSeriesRenderer.addSeriesRenderer(mBackRenderer2);

        mMultipleSeriesRenderer.setAxesColor(Color.DKGRAY); // 整體預設XYZ軸顏色
        mMultipleSeriesRenderer.setLabelsColor(Color.LTGRAY);
        // 顯示文字的格式
        mMultipleSeriesRenderer.setXRoundedLabels(true);
        // 得到 Renderer
        return mMultipleSeriesRenderer;
    }

    @Override
    public void POSInit(int orientation, float widthScale, float heightScale,
            int width, int height) {

        // textScale ends up as the smaller of the two scales, e.g. widthScale 1.5 and heightScale
        // 1.2 give 1.2.
        float textScale = widthScale;
        if (widthScale < heightScale) {
            textScale = widthScale;
        } else {
            textScale = heightScale;
        }

        // Slots 2 and 3 scale with textScale, slot 0 with width and slot 1 with height.
        typePOS[2] = (int) (typePos[orientation][2] * textScale);
        typePOS[3] = (int) (typePos[orientation][3] * textScale);
        typePOS[0] = (int) (typePos[orientation][0] * widthScale);
        typePOS[1] = (int) (typePos[orientation][1] * heightScale);

        MarginsPOS[2] = (int) (marginsPos[orientation][2] * textScale);
        MarginsPOS[3] = (int) (marginsPos[orientation][3] * textScale);
        MarginsPOS[0] = (int) (marginsPos[orientation][0] * widthScale);
        MarginsPOS[1] = (int) (marginsPos[orientation][1] * heightScale);

        // Base label size 15 scaled, e.g. textScale 1.2 gives 18.
        lebelTextSize = (int) (textScale * 15);
    }

    @Override
    public XYMultipleSeriesDataset getBarChartDataset() {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // Empty data skips the branch that reads the first and last entries.
        if(resultData.size() > 0) {
            // Entries are in ascending date order, so the last one is the newest day.
            long nowTime = resultData.get(resultData.size() - 1).getDatetime();
            long lastTime = resultData.get(0).getDatetime();

            TimeSeries visitsSeries = new TimeSeries("Demo series ");
            for (int k = 0; k < resultData.size(); k++) {
                visitsSeries.add(resultData.get(k).getDatetime(), (double) resultData.get(k).getTemperture() / 100);

            }
            dataset.addSeries(visitsSeries);

            TimeSeries visitsSeries1 = new TimeSeries("Demo series ");

            // Projection needs at least 28 entries, with the 28th from the end no more than 29
            // days before the newest.
            if (resultData.size() >= circleTime && resultData.get(resultData.size() - circleTime).getDatetime() >= nowTime - 86400000L * (circleTime+1) ) {

                // Point k sits k days after the newest and takes the value from 28 − k days before
                // it, repeating the last cycle forward; e.g. k=1 plots the value from 27 days back
                // at tomorrow.
                for (int k = 0; k < circleTime; k++) {
                    if(k==0)visitsSeries1.add(nowTime,(double)resultData.get(resultData.size()-1).getTemperture()/(double)100);
                    else
                    visitsSeries1.add((long)k*86400000L+nowTime,(double)searchTemperature(resultData, nowTime - 86400000L * (circleTime - k))/(double)100);

                }
                dataset.addSeries(visitsSeries1);
                TimeSeries visitsSeries2 = new TimeSeries("Demo series ");

                // Band of five daily points, from two days before to two days after the lowest
                // recent reading.
                long lowestDatetime = findLowestDate(resultData);
                for (long k = lowestDatetime-86400000L*2; k < lowestDatetime+86400000L*3; k+=86400000L) {

                    visitsSeries2.add(k, (double) searchTemperature(resultData, k) / (double) 100);
                }

                dataset.addSeries(visitsSeries2);


                TimeSeries visitsSeries3 = new TimeSeries("Demo series ");

                // The same five values shifted 28 days ahead, marking where the low would fall in
                // the projected cycle.
                for (long k = lowestDatetime-86400000L*2; k < lowestDatetime+86400000L*3; k+=86400000L) {

                    visitsSeries3.add(k+86400000L*28, (double) searchTemperature(resultData, k) / (double) 100);
                }

                dataset.addSeries(visitsSeries3);
            }

        }else{
            // With no data, the same empty series is added twice.
            TimeSeries visitsSeries = new TimeSeries("Demo series ");
            dataset.addSeries(visitsSeries);
            dataset.addSeries(visitsSeries);
        }

        return dataset;
    }

    /**
     * Looks only at the last circleTime entries, so resultData must hold at least that many; an
     * exact match needs the stored datetime and the searched day step to be the same millisecond.
     */
    private int searchTemperature(Vector<DataBank> resultData,long findDatetime){
        for(int k = resultData.size()-circleTime;k<resultData.size();k++){
            if(resultData.get(k).getDatetime()==findDatetime){
                return resultData.get(k).getTemperture();
            }
        }
        // No exact match: takes the first later entry when the target falls strictly between two
        // neighbours.
        for(int k = resultData.size()-circleTime;k<resultData.size()-1;k++){
            if(resultData.get(k).getDatetime()<findDatetime && resultData.get(k+1).getDatetime()> findDatetime){
                return resultData.get(k+1).getTemperture();
            }
        }
        // Returns the fixed value 3660 when the target is outside the last circleTime entries.
        return 3660;
    }

    /**
     * Scans the last circleTime entries for the minimum value; the strict comparison keeps the
     * earliest date when values tie.
     */
    private long findLowestDate(Vector<DataBank> resultData){
        long findDatetime = resultData.get(resultData.size()-circleTime).getDatetime();
        int temperature = resultData.get(resultData.size()-circleTime).getTemperture();
        for(int k = resultData.size()-circleTime;k<resultData.size();k++){
            if(resultData.get(k).getTemperture() < temperature){
                findDatetime = resultData.get(k).getDatetime();
                temperature = resultData.get(k).getTemperture();
            }
        }
        return findDatetime;
    }
}
