/*
 * Base trend page that holds layout values scaled to the screen and parses stored date and time
 * strings. Most interface methods are empty here or return null, so subclasses override getView to
 * produce a chart. POSInit must run before typePOS, MarginsPOS or lebelTextSize are read. Those
 * fields are static, so every instance shares them and the latest call sets them. mTrendType
 * belongs to each instance, defaults to LINE and is changed through setTrendType.
 */
package evvavik.ui.trend;

import android.app.ListActivity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import evvavik.TREND_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.pub.DataBank;

public class TrendPage extends Trend implements TrendInterface {

    static SQLiteDatabase db;

    static int minRendere = 33333;
    static int maxRendere;

    static ListActivity cur_activity;

    static String[] date_time = new String[2];

    static long minDatetime;
    static long maxDatetime;
    protected TREND_TYPE mTrendType = TREND_TYPE.LINE;

    static Vector<DataBank> resultData;

    /**
     * There are two rows of base values, and the row is chosen by the types argument of POSInit,
     * so types must be 0 or 1. Columns 0 and 1 are scaled by the x and y factors, and columns 2
     * and 3 by the smaller of the two.
     */
    final static int[][] typePos = {
            {35, 630, 80, 70},
            {125, 400, 80, 70}
    };

    final static int[][] marginsPos = {
            {30, 40, 90, 20}, {30, 40, 80, 20}
    };

    public static int[] typePOS = new int[4];

    static int[] MarginsPOS = new int[4];

    static int lebelTextSize = 20;

    public static String[] lineTypes = {"Line", "Line", "Line"};

    public static String[] barTypes = {"Bar", "Bar"};

    public static String[] lineType = {"Line"};

    @Override
    public void POSInit(int types, float x, float y, int ScreenSizeTV_X, int ScreenSizeTV_Y) {
        // Example: types 0, x 1.5, y 1.2 gives minScale 1.2 and typePOS {52, 756, 96, 84}, because
        // 35 × 1.5 = 52.5 is truncated to 52.
        float minScale = x < y ? x : y;
        // text size OR point size
        typePOS[2] = (int) (typePos[types][2] * minScale);
        typePOS[3] = (int) (typePos[types][3] * minScale);
        typePOS[0] = (int) (typePos[types][0] * x);
        typePOS[1] = (int) (typePos[types][1] * y);

        MarginsPOS[2] = (int) (marginsPos[types][2] * minScale);
        MarginsPOS[3] = (int) (marginsPos[types][3] * minScale);
        MarginsPOS[0] = (int) (marginsPos[types][0] * x);
        MarginsPOS[1] = (int) (marginsPos[types][1] * y);

        // The label size grows with the smaller scale factor; for example, minScale 1.2 gives 18.
        lebelTextSize = (int) ((minScale) * 15);
        // The stored date range is cleared on every layout init.
        minDatetime = maxDatetime = 0;
    }

    @Override
    public void initData(ListActivity cur_activity) {

    }

    @Override
    public XYMultipleSeriesDataset getChartDataset() {
        return null;
    }

    @Override
    public XYMultipleSeriesDataset getBarChartDataset() {
        return null;
    }

    @Override
    public XYMultipleSeriesRenderer getRenderer() {
        return null;
    }

    @Override
    public View getView(Context context, int width, int height) {
        return null;
    }

    @Override
    public void paintInit(Typeface tf) {

    }

    public long getDatetime(String[] date_time) {
        // The date and time parts are joined with one space to match the pattern built below from
        // DATE_FORMAT, a space and TIME_FORMAT.
        String datetime = date_time[0] + " " + date_time[1];
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                ProductRef.DATE_FORMAT + " " + ProductRef.TIME_FORMAT, Locale.getDefault());

        // If parsing fails, the stack trace is printed and date keeps its new Date() value, so the
        // current time in milliseconds is returned.
        try {
            date = dateFormat.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }


    @Override
    public void setTrendType(TREND_TYPE type) {
        mTrendType = type;
    }
}
