/*
 * Builds the temperature line chart for the KD trend page. getView opens the user's database and
 * queries, in time order, the rows whose heartrate column equals the OUTSIDE_HUMIDITY mode
 * ordinal. It passes the cursor to getLineView when the trend type is LINE, and closes the cursor
 * and database once the view is built. getLineView charts one dataset holding a single point at x
 * index 0 and sets the Y axis from a values array sized to the row count.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.Locale;

import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.Statistics;

public class Kd3033Trend extends TrendPage implements OnChartGestureListener {

    private final static String TAG = "Kd3033Trend";

    private static final String Title_Temperature = "Temperature";
    private static final String Title_Humidity = "Moisture";
    public LineChart lineChart, lineChartTemperature, lineChartHumidity;

    public static View KD3033_Temperature, KD3033_Humidity;


    private Context context = null;


    private ArrayList<LineDataSet> lineDataSetsTemperature = new ArrayList<>();
    private ArrayList<LineDataSet> lineDataSetsHumidity = new ArrayList<>();

    /**
     * 圖表的顏色變數定義
     */
    private int SpO2LineColor = Color.argb(255, 0, 0, 0);
    private int PRLineColor = Color.argb(255, 22, 53, 107);
    private int PILineColor = Color.argb(255, 58, 89, 37);
    private int AlphaLineColor = Color.argb(0x00, 0x00, 0x00, 0x00);

    /**
     * Whole numbers in a width of 3, English locale.
     */
    private static final ValueFormatter FORMATTER = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            return String.format(Locale.ENGLISH, "%3.0f", value);
        }
    };

    /**
     * Returning false passes every touch on to the chart's own handling.
     */
    private View.OnTouchListener trendViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    @Override
    public View getView(Context context, int parent_width, int parent_height) {
        this.context = context;


        // The database name is the KdRef base name followed by the user id.
        DBConnection DBhelper = new DBConnection(context, KdRef.getDatabaseName() + ProductRef.userId);
        db = DBhelper.getWritableDatabase();
        Cursor c = db.query("resultdata", null, "heartrate=?", new String[]{Integer.toString(KdRef.MODE.OUTSIDE_HUMIDITY.ordinal())}, null, null, "mydatetime ASC");

        Log.d(TAG, "getCount: " + c.getCount());


        View mTrendView = null;

        // Only the LINE trend type builds a view.
        switch (mTrendType) {
            case LINE:
                mTrendView = getLineView(context, c);
                break;
            default:
                break;
        }


        // Closed only after getLineView returns, since that method receives the open cursor.
        c.close();
        db.close();
        DBhelper.close();

        mTrendView.setOnTouchListener(trendViewOnTouchListener);

        return mTrendView;
    }


    private View getLineView(Context context, Cursor cursor) {


        ArrayList<String> xValTemperature = new ArrayList<String>();

        // 儲存各點的數字
        ArrayList<Entry> entriesTemperature = new ArrayList<>();

        // Placeholder point with value 0.9 at x index 0, paired with a blank label.
        entriesTemperature.add(new Entry(0.9f, 0));
        xValTemperature.add("");

        // Sized to the row count; its entries keep Java's default of 0.0.
        double[] values = new double[cursor.getCount()];


        LineDataSet dataSet = new LineDataSet(entriesTemperature, context.getResources().getString(R.string.temperature));
        dataSet.setColor(ColorTemplate.COLORFUL_COLORS[0]);

        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(dataSet);

        LineData data = new LineData(xValTemperature, lineDataSets);

        // create a new chart object
        lineChart = new LineChart(EvvaVikActivity.activity);
        lineChart.setDescription("");
        lineChart.setData(data);

        Log.d("chartchart", "chartchart:" + ProductRef.KdRfcType);


        Statistics statistics = new Statistics(values);
        double average = statistics.getMean();

        double SD = statistics.getStdDev();
        // A zero spread becomes 1. HH is mean + 3 SD, raised to the maximum if that is higher; LL
        // is mean - 3 SD, clamped at 0, then lowered to the minimum if that is lower. If mean and
        // spread come back 0, the axis runs from 0 to 3.
        if (SD == 0) {
            SD = 1;
        }
        float HH = (float) (average + SD * 3);
        float LL = (float) (average - SD * 3);
        if (HH < statistics.getMax()) {
            HH = (float) statistics.getMax();
        }
        if (LL < 0)
            LL = 0;

        if (LL > statistics.getMin())
            LL = (float) statistics.getMin();




        lineChart.getAxisLeft().setAxisMaxValue(HH);// for max Y Values
        lineChart.getAxisLeft().setAxisMinValue(LL);// for min Y Values
        lineChart.getAxisLeft().setStartAtZero(false);


        lineChart.getAxisRight().setAxisMaxValue(HH);// for max Y Values
        lineChart.getAxisRight().setAxisMinValue(LL);// for min Y Values
        lineChart.getAxisRight().setStartAtZero(false);

          // The description stays empty unless KdRfcType is 0 or below.
          if (ProductRef.KdRfcType <= 0)
          { lineChart.setDescription(context.getString(R.string.kd_cbt)); }



        lineChart.setDoubleTapToZoomEnabled(false);


        lineChart.setGridBackgroundColor(APP.charBgColor);


        lineChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        lineChart.getLegend().setXOffset(10f);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getAxisRight().setEnabled(false);


        // Vertical zoom is always off for this chart.
        lineChart.setScaleYEnabled(false);

        lineChart.invalidate(); // refresh


        return lineChart;
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }

    @Override
    public void onChartLongPressed(MotionEvent me) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
                             float velocityY) {

    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {

    }


}
