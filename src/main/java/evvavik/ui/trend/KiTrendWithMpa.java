/*
 * Draws the user's ki readings for the selected KiRef mode as an MPAndroidChart line chart. TIME
 * mode plots one point per row, and DAY mode plots each date's highest systonic value. Values are
 * divided by 10 and, when the ki_unit preference is false, converted to Fahrenheit. The y axes
 * span mean ± 3 standard deviations. When that span exceeds 0.5, a custom axis renderer and a
 * touch listener are attached. They share the chart field and the static isZoomOut field: the listener
 * records finger direction, and the renderer reads it to decide whether y scaling stays on.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.evvavik.dev.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import evvavik.TRENDMODE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class KiTrendWithMpa extends TrendPage
{
	private static final String TAG = "KiTrendWithMpa";
	
	/**
	 * Fixes the locale to English so one-decimal values always use '.' regardless of the device
	 * locale.
	 */
	private static final ValueFormatter FORMATTER = new ValueFormatter()
	{
		@Override
		public String getFormattedValue(float value)
		{
			return String.format(Locale.ENGLISH, "%.1f", value);
		}
	};
	
	/**
	 * Holds the chart most recently built by getView; MyYAxisRenderer acts on this field.
	 */
	private LineChart chart;
	
	/**
	 * DAY mode aliases max(systonic) and date(mydatetime) back to the original column names, so
	 * one reading loop handles both query shapes.
	 */
	private static final String DATETIME = "mydatetime";
	private static final String TABLE_NAME = "resultdata";
	private static final String AS = " as ";
	private static final String MAX_FORMAT = "max(%s)";
	private static final String DATE_FORMAT = "date(%s)";
	private static final String ASC = " asc";
	
	@Override
	public View getView(Context context, int with, int hight)
	{
        boolean b_ki_unit = SharedPrefsUtil.getValue(context, "ki_unit", true);
        DBConnection dbHelper = new DBConnection(context, "ki_result_data_db_"+KiRef.MODE.values()[KiRef.SelectMode].toString()+ProductRef.userId);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        switch (TRENDMODE.values()[ProductRef.modeShow])
        {
        case TIME:
            // A nonzero EMAIL_SENT_IMG limits rows to the start/end calendars. The bounds are
            // formatted as "yyyy-MM-dd HH:mm" and compared against the stored mydatetime text.
            if (SharedPrefsUtil.EMAIL_SENT_IMG == 0)
            {
                cursor = db.query(TABLE_NAME, new String[] {"systonic", DATETIME}, null, null, null, null, DATETIME + ASC);
            }
            else
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String queryStr = DATETIME + " BETWEEN '" + format.format(ProductRef.startCalendar.getTime()) + "' AND '"
                        + format.format(ProductRef.endCalendar.getTime()) + "'";
                cursor = db.query(TABLE_NAME, new String[] {"systonic", DATETIME}, queryStr, null, null, null, DATETIME + ASC);
            }
            break;
        case DAY:
            String max = String.format(MAX_FORMAT, "systonic") + AS + "systonic";
            String date = String.format(DATE_FORMAT, DATETIME) + AS + DATETIME;
            String groupBy = String.format(DATE_FORMAT, DATETIME);
            cursor = db.query(TABLE_NAME, new String[] {max, date}, null, null, groupBy, null, DATETIME + ASC);
            break;
        // Any other mode is reset to TIME and the view is rebuilt. The database is closed first
        // because the recursive call opens its own.
        default:
            db.close();
            dbHelper.close();
            ProductRef.modeShow = TRENDMODE.TIME.ordinal();
            return getView(context, with, hight);
        }
        double[] sysArr = new double[cursor.getCount()];
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Entry> entries = new ArrayList<>();
        // Empty labels pad both ends, so the first entry sits at x index 1. Each entry's x index
        // is the position of the label added for it.
        labels.add("");
        while (cursor.moveToNext())
        {
            float mpa = cursor.getFloat(cursor.getColumnIndex("systonic")) / 10;
            // Example: a stored 365 becomes 36.5, or 97.7 when converted to Fahrenheit.
            if (!b_ki_unit) mpa = mpa*9/5 + 32;
            sysArr[cursor.getPosition()] = mpa;
            labels.add(cursor.getString(cursor.getColumnIndex(DATETIME)));
            Entry entry = new Entry(mpa, labels.size() - 1);
            entries.add(entry);
            Log.v(TAG, "mydatetime " + cursor.getString(cursor.getColumnIndex(DATETIME)));
            Log.v(TAG, "avgTemp " + cursor.getDouble(cursor.getColumnIndex("systonic")));
        }
        labels.add("");
        cursor.close();
        db.close();
        dbHelper.close();
        LineDataSet lineDataSet = new LineDataSet(entries, context.getResources().getString(R.string.temperature) + (b_ki_unit?"(℃)":"(℉)"));
        lineDataSet.setValueFormatter(FORMATTER);
        lineDataSet.setColor(ColorTemplate.COLORFUL_COLORS[0]);
        LineData data = new LineData(labels, lineDataSet);
        chart = new LineChart(context);
        chart.setDescription(context.getString(R.string.ki));
        chart.setData(data);
        Statistics statistics = new Statistics(sysArr);
        double sd = statistics.getStdDev();
        double mean = statistics.getMean();
        // Equal readings give sd 0, which becomes 1 so the axis does not collapse. Example: a
        // single 36.5 gets an axis from 33.5 to 39.5.
        if (sd == 0)
            sd = 1;
        float axisMax = (float)(mean + 3 * sd);
        float axisMin = (float)(mean - 3 * sd);
        chart.getAxisLeft().setAxisMaxValue(axisMax);
        chart.getAxisLeft().setAxisMinValue(axisMin);
        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisRight().setAxisMaxValue(axisMax);
        chart.getAxisRight().setAxisMinValue(axisMin);
        chart.getAxisRight().setStartAtZero(false);
        chart.setDoubleTapToZoomEnabled(false);
        
        // 设置y轴显示的小数位
        chart.getAxisLeft().setValueFormatter(FORMATTER);
        chart.getAxisRight().setValueFormatter(FORMATTER);

        chart.setGridBackgroundColor(APP.charBgColor);
        chart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        chart.getLegend().setXOffset(10);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getAxisRight().setEnabled(false);
        // The span is six standard deviations, so this branch runs only when sd is about 0.083 or
        // less.
        if ((axisMax - axisMin) <= 0.5f)
        {
            chart.setScaleYEnabled(false);
        }
        else
        {
            MyYAxisRenderer myYAxisRenderer = new MyYAxisRenderer(chart.getViewPortHandler(), chart.getAxisLeft(),
                    chart.getTransformer(chart.getAxisLeft().getAxisDependency()));
            chart.setRendererLeftYAxis(myYAxisRenderer);
            chart.setOnTouchListener(myOnTouchListener);
        }
        chart.invalidate();

		return chart;
	}
	
	
	
	/**
	 * Puts y labels on values rounded to one decimal. On ranges of 0.5 or less it forces five
	 * labels and locks y scaling unless the last touch moved down.
	 */
	private class MyYAxisRenderer extends YAxisRenderer
	{
		public MyYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer transformer)
		{
			super(viewPortHandler, yAxis, transformer);
		}

		@Override
		protected void computeAxisValues(float min, float max)
		{
			int labelCount = mYAxis.getLabelCount();
			float min2 = (float) ((int) Math.round(min * 10.0) / 10.0);
			float max2 = (float) ((int) Math.round(max * 10.0) / 10.0);
			double range = Math.abs(max2 - min2);
			// Narrow ranges turn off y scaling on the shared chart, unless the listener saw the
			// finger move down the screen.
			if (range <= 0.5)
			{
				chart.setScaleYEnabled(false);
				if (isZoomOut)
				{
					chart.setScaleYEnabled(true);
				}
				labelCount = 5;
			}
			Log.d("computeAxisValues", "getMatrixTouch:" + mViewPortHandler.getMatrixTouch());
			if (labelCount == 0 || range <= 0)
			{
				mYAxis.mEntries = new float[]{};
				mYAxis.mEntryCount = 0;
				return;
			}
			// Example: range 2.0 over 5 labels gives 0.4. The (int) cast truncates log10(0.4)
			// toward zero, so the magnitude is 1 and the digit is 0. Intervals below 1 are
			// therefore never bumped below.
			double rawInterval = range / labelCount;
			double interval = Utils.roundToNextSignificant(rawInterval);
			double intervalMagnitude = Math.pow(10d, (int) Math.log10(interval));
			int intervalSigDigit = (int) (interval / intervalMagnitude);
			// A leading digit of 6 to 9 is raised to the next power of ten; for example, 7 becomes
			// 10.
			if (intervalSigDigit > 5)
			{
				interval = Math.floor(10 * intervalMagnitude);
			}
			if (mYAxis.isForceLabelsEnabled())
			{
				// Evenly spaced labels from min2 to max2. Example: 36.0 to 36.4 with 5 labels
				// steps by 0.1.
				float step = (float) range / (labelCount - 1);
				mYAxis.mEntryCount = labelCount;
				if (mYAxis.mEntries.length < labelCount)
				{
					mYAxis.mEntries = new float[labelCount];
				}

				float v = min2;
				for (int i = 0; i < labelCount; i++)
				{
					mYAxis.mEntries[i] = v;
					v += step;
				}
			}
			else if (mYAxis.isShowOnlyMinMaxEnabled())
			{
				mYAxis.mEntryCount = 2;
				mYAxis.mEntries = new float[2];
				mYAxis.mEntries[0] = min2;
				mYAxis.mEntries[1] = max2;
			}
			else
			{
				// Labels are the multiples of interval inside [min2, max2]. nextUp keeps a
				// multiple equal to max2 despite rounding. The first loop only counts them so the
				// array can be sized.
				double first = Math.ceil(min2 / interval) * interval;
				double last = Utils.nextUp(Math.floor(max2 / interval) * interval);
				double f;
				int n = 0;
				for (f = first; f <= last; f += interval)
				{
					++n;
				}
				mYAxis.mEntryCount = n;
				if (mYAxis.mEntries.length < n)
				{
					mYAxis.mEntries = new float[n];
				}
				f = first;
				for (int i = 0; i < n; i++)
				{
					mYAxis.mEntries[i] = (float) f;
					f += interval;
				}
			}
			// Example: an interval of 0.4 gives ceil(0.398) = 1 decimal, and 0.05 gives 2.
			if (interval < 1)
			{
				mYAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
			}
			else
			{
				mYAxis.mDecimals = 0;
			}
		}
	}
	
	/**
	 * Static state shared by every chart; a TouchY of 0 means no touch has been seen yet.
	 */
	private static float TouchX = 0;
	private static float TouchY = 0;
	private static boolean isZoomOut = false;
	/**
	 * A larger y than the last event (finger moving down) sets isZoomOut, and anything else clears
	 * it. Returning false lets the chart's own gestures still run.
	 */
	private static View.OnTouchListener myOnTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			Log.d("onTouch", "X::  " + event.getX());
			Log.d("onTouch", "Y::  " + event.getY());
			
			if(TouchY == 0)
			{
				TouchX = event.getX();
				TouchY = event.getY();
			}
			else
			{
				if(TouchY < event.getY())
				{
					isZoomOut = true;
				}
				else
				{
					isZoomOut = false;
				}
			}
			TouchX = event.getX();
			TouchY = event.getY();
			
			Log.d("onTouch", "MotionEvent::  " + event.getAction());
			return false;
		}

	};
}
