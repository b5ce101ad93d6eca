/*
 * Builds a temperature line chart from a per-user SQLite table, picking rows by the current trend
 * mode. TIME shows every reading, or only those between the start and end calendars. HOUR shows up
 * to nine readings from the two hours before the latest reading. DAY shows one average per date.
 * getView queries the table, converts stored tenths to degrees (Celsius or Fahrenheit), pads the x
 * labels with a blank at each end and bounds the y axis at mean ± 3 standard deviations. Above a
 * 0.5 range, a static touch listener records whether the last move went down, and the custom
 * left-axis renderer reads that flag to decide whether vertical zoom stays enabled.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import evvavik.TRENDMODE;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class KdCbtTrendWithMpa  extends TrendPage {
	private final static String TAG = "KdBbtTrendWithMpa";

	Date date;
	String time;

	private static final String TABLE_NAME = "resultdata";
	private static final String DATETIME = "mydatetime";
	private static final String AVG_FORMAT = "avg(%s)";
	private static final String DATE_FORMAT = "date(%s)";
	private static final String AS = " as ";
	private static final String ASC = " asc";
	private static final String DESC = " desc";

	String[] temp = new String[9];
	int tp = 0;
	/**
	 * Locale.ENGLISH keeps a '.' decimal point whatever the device locale, so 36.54 shows as
	 * "36.5".
	 */
	private static final ValueFormatter FORMATTER = new ValueFormatter() {
		@Override
		public String getFormattedValue(float value) {
			return String.format(Locale.ENGLISH, "%.1f", value);
		}
	};

	private LineChart chart;
	/**
	 * These are static, so the last touch position and zoom direction are shared by every chart
	 * built here.
	 */
	private static float TouchX = 0, TouchY = 0;
	private static boolean isZoomOut = false;
	/**
	 * The first event (TouchY still 0) only records a position; each later event sets isZoomOut
	 * when the finger moved down the screen. Returning false lets the chart handle the touch
	 * itself.
	 */
	private static View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			Log.d("onTouch", "X::  " + event.getX());
			Log.d("onTouch", "Y::  " + event.getY());

			if (TouchY == 0) {
				TouchX = event.getX();
				TouchY = event.getY();
			} else {
				if (TouchY < event.getY()) {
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

		// A missing preference defaults to Celsius.
		boolean degree_C = SharedPrefsUtil.getValue(context, "kdunit", true);

		DBConnection dbc = new DBConnection(context,
				KdRef.getDatabaseName() + ProductRef.userId);
		db = dbc.getReadableDatabase();
		Log.d("myDB", "db:" +db.toString());
		Cursor c = null;

		// Any ordinal without a case falls to default, which closes the database, resets the mode
		// to TIME and calls getView again.
		TRENDMODE modeEnum = TRENDMODE.values()[ProductRef.modeShow] ;
		switch (modeEnum ) {
			case TIME:
				// With the flag at 0 every row is read; otherwise rows are limited to the
				// start/end calendars, formatted to the minute and compared as strings with
				// inclusive BETWEEN.
				if(SharedPrefsUtil.EMAIL_SENT_IMG == 0) {
					c = db.query(TABLE_NAME,
							new String[] { "systonic", DATETIME },
							null, null, null, null,
							DATETIME + ASC);
				}else {
					SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String dd = sd.format(ProductRef.startCalendar.getTime());
					String dd2=sd.format(ProductRef.endCalendar.getTime());
					c = db.query(TABLE_NAME,
							new String[] { "systonic", DATETIME },
							DATETIME+" BETWEEN '" +dd+ "' AND '"
									+ dd2 + "'", null, null, null,
							DATETIME + ASC);
				}
				break;

			case HOUR:
				// Groups rows by date and keeps each date's latest datetime; the loop leaves time
				// holding the last group's value, which is the newest reading.
				c = db.query(TABLE_NAME, new String[] {
								String.format(AVG_FORMAT, "systonic") + AS + "systonic",
								String.format("max(%s)", DATETIME) + AS + DATETIME }, null, null,
						String.format(DATE_FORMAT, DATETIME), null, DATETIME + ASC);
				while (c.moveToNext()) {
					time = c.getString(c.getColumnIndex(DATETIME));
				}

				String dateStr2 ="";
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");

				if (time != null) {
					try {
						date = s.parse(time);
					} catch (ParseException e) {}
					Calendar cal = Calendar.getInstance();
					cal.setTime(date);
					// A newest reading at 14:30 gives a cutoff of 12:30.
					cal.add(Calendar.HOUR, -2);
					date = cal.getTime();
					dateStr2 = s.format(date);
					c.close();
					// Takes the nine largest values after the cutoff, so the rows come back
					// ordered by value, not time. If time stayed null, c is the already-read
					// grouped cursor and adds no points.
					c = db.query(TABLE_NAME, new String[] { "systonic" , DATETIME },
							DATETIME + " > ?", new String[] { dateStr2 }, null, null, "systonic desc limit 9 ");
				}
				break;

			case DAY:
				c = db.query(TABLE_NAME, new String[] {
								String.format(AVG_FORMAT, "systonic") + AS + "systonic",
								String.format(DATE_FORMAT, DATETIME) + AS + DATETIME }, null, null,
						String.format(DATE_FORMAT, DATETIME), null, DATETIME + ASC);
				break;
			default:
				db.close();
				dbc.close();
				ProductRef.modeShow = TRENDMODE.TIME.ordinal();
				return getView(context, width, height);
		}
		// datas holds every row for the statistics; the nine-slot arrays match the HOUR query's
		// limit of 9.
		double[] datas = new double[c.getCount()];
		final float[] datasF = new float[9];
		final String[] datasDate = new String[9];
		
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>(); 
		// With the blank added after the loop, this keeps the first and last points off the chart
		// edges, so data indexes start at 1.
		xVals.add("");
		switch(modeEnum  ) {
		case HOUR:

			int valx = 0;
			while (c.moveToNext()) {
				datasF[valx] = (float) c.getFloat(c.getColumnIndex("systonic"));
				// Stored values are tenths: 365 becomes 36.5 °C, or 36.5 × 9/5 + 32 = 97.7 °F.
				datasF[valx] = datasF[valx] / 10.0f;

				datasF[valx] = degree_C ? datasF[valx] : datasF[valx] * 9.0f / 5.0f + 32.0f;
				// Statistics ignore order, so datas can stay in query order while datasF and
				// datasDate are re-sorted.
				datas[c.getPosition()] = datasF[valx];
				datasDate[valx] =  c.getString(c.getColumnIndex(DATETIME));
				Log.v(TAG, DATETIME + " " +c.getString(c.getColumnIndex(DATETIME)));
				Log.v(TAG, "avgTemp " + c.getDouble(c.getColumnIndex("systonic")));
				valx++;
			}

			SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			// Compares each pair and swaps when the earlier slot holds the later time, leaving
			// both arrays in ascending time order; equal times stay as they are.
			for(int i=0;i<valx-1;i++) {
				for(int j=i+1;j<valx;j++) {
					try
					{ //将字符串转换为date类型
						c1.setTime(sdf.parse(datasDate[i])) ;
						c2.setTime(sdf.parse(datasDate[j])) ;
					} catch(ParseException e)
					{
						System.err.println("格式不正确") ;
					}
					int result = c1.compareTo(c2 );
					if(result==0) {
						continue;
					}else if(result >=0) {
						String s = datasDate[j];
						datasDate[j]=datasDate[i];
						datasDate[i]= s;

						float d = datasF[j];
						datasF[j]=datasF[i];
						datasF[i]= d;
					}
				}
			}
			
			// Each entry's x index is its label's position in xVals, so the blank first label
			// stays unused.
			for(int i=0;i<valx;i++) {
				xVals.add(datasDate[i]);
				int index = xVals.size() - 1;
				yVals.add(new Entry(datasF[i], index));
			}
			break ;
		case DAY:
		case TIME:
			while (c.moveToNext()) {
				float result = (float) c.getFloat(c.getColumnIndex("systonic"));
				result = result / 10.0f;

				result = degree_C ? result : result * 9.0f / 5.0f + 32.0f;
				datas[c.getPosition()] = result;
				xVals.add(c.getString(c.getColumnIndex(DATETIME)));
				int index = xVals.size() -1;
				yVals.add(new Entry(result, index));
				Log.v(TAG, DATETIME + " " +c.getString(c.getColumnIndex(DATETIME)));
				Log.v(TAG, "avgTemp " + c.getDouble(c.getColumnIndex("systonic")));
			}
			break ;
		}

		xVals.add(""); 
		c.close();
		db.close();
		dbc.close();

		LineDataSet dataSet;
		dataSet = new LineDataSet(yVals, context.getResources().getString(
				R.string.temperature)
				+ (degree_C ? "(℃)" : "(℉)"));
		dataSet.setValueFormatter(FORMATTER);
		dataSet.setColor(ColorTemplate.COLORFUL_COLORS[0]);

		LineData data = new LineData(xVals, dataSet);


		chart = new LineChart(EvvaVikActivity.activity);
		chart.setDescription(context.getString(R.string.dtt));
		chart.setData(data);

		// For mean 36.5 and deviation 0.2 the axis spans 35.9 to 37.1, widened to take in the real
		// max and min. A zero deviation uses delta 1, giving 35.5 to 37.5.
		Statistics statisticsModel = new Statistics(datas);
		double stdDev = statisticsModel.getStdDev();
		double delta = stdDev == 0 ? 1 : stdDev;
		double ave = statisticsModel.getMean();
		float yAxisMax = (float) (ave + delta * 3);
		float yAxisMin = (float) (ave - delta * 3);
		yAxisMax = Math.max(yAxisMax, (float) statisticsModel.getMax());
		// The lower bound is clamped at 0 unless a reading itself is below 0.
		yAxisMin = Math.min(Math.max(yAxisMin, 0), (float) statisticsModel.getMin());

		chart.getAxisLeft().setAxisMaxValue(yAxisMax);
		chart.getAxisLeft().setAxisMinValue(yAxisMin);
		chart.getAxisLeft().setStartAtZero(false);
		chart.getAxisRight().setAxisMaxValue(yAxisMax);
		chart.getAxisRight().setAxisMinValue(yAxisMin);
		chart.getAxisRight().setStartAtZero(false);

		chart.setDoubleTapToZoomEnabled(false);
		chart.getAxisLeft().setValueFormatter(FORMATTER);
		chart.getAxisRight().setValueFormatter(FORMATTER);
		chart.setGridBackgroundColor(Color.argb(0xFF, 0xC0, 0xE0, 0xB8));
		chart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
		chart.getLegend().setXOffset(10);
		chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		chart.getAxisRight().setEnabled(false);

		// A flat range turns off vertical zoom; otherwise the custom renderer and touch listener
		// take over.
		if (yAxisMax - yAxisMin <= 0.5f) {
			chart.setScaleYEnabled(false);
		} else {
			YAxisRenderer leftYAxisRenderer = new MyYAxisRenderer(
					chart.getViewPortHandler(), chart.getAxisLeft(),
					chart.getTransformer(chart.getAxisLeft()
							.getAxisDependency()));
			chart.setRendererLeftYAxis(leftYAxisRenderer);
			chart.setOnTouchListener(myOnTouchListener);

		}

		chart.invalidate();
		return chart;
	}

	/**
	 * An inner class, so it can reach the enclosing chart to toggle vertical scaling while
	 * computing labels.
	 */
	private class MyYAxisRenderer extends YAxisRenderer {
		public MyYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis,
                               Transformer trans) {
			super(viewPortHandler, yAxis, trans);
		}

		@Override
		protected void computeAxisValues(float min, float max) {
			int labelCount = mYAxis.getLabelCount();
			// round the bounds to one decimal place
			double zoom = 10;
			// Rounds both bounds to tenths, e.g. 36.47 becomes 36.5.
			min = (float) ((int) Math.round(min * zoom) / zoom);
			max = (float) ((int) Math.round(max * zoom) / zoom);

			double range = Math.abs(max - min);
			// A narrow visible range fixes five labels and stops further vertical zoom, but allows
			// it again when the last touch moved down.
			if (range <=0.5) {
				chart.setScaleYEnabled(false);
				if (isZoomOut) {
					chart.setScaleYEnabled(true);
				}
				labelCount = 5;
			}
			Log.d("computeAxisValues", "getMatrixTouch:"+mViewPortHandler.getMatrixTouch());
			if (labelCount == 0 || range <= 0) {
				mYAxis.mEntries = new float[]{};
				mYAxis.mEntryCount = 0;
				Log.d("computeAxisValues", "this.mYAxis.mEntries:"+ Arrays.toString(this.mYAxis.mEntries));
				return;
			}
			// For range 1.2 and 6 labels the interval is 0.2. For range 4.5 and 5 labels it is
			// 0.9, whose leading digit 9 is above 5, so it becomes 1.
			double rawInterval = range / labelCount;
			double interval = Utils.roundToNextSignificant(rawInterval);

			double intervalMagnitude = Math
					.pow(10, (int) Math.log10(interval));
			int intervalSigDigit = (int) (interval / intervalMagnitude);
			if (intervalSigDigit > 5) {
				// Use one order of magnitude higher, to avoid intervals like 0.9 or
				// 90
				interval = Math.floor(10 * intervalMagnitude);
			}

			if (mYAxis.isForceLabelsEnabled()) {
                // Forced labels are spread evenly from min over the whole range, ignoring the
                // rounded interval.
                float first = (float) range / (labelCount - 1);
                mYAxis.mEntryCount = labelCount;

                if (mYAxis.mEntries.length < labelCount) {
                    // Ensure entries contains at least labelCount elements.
                    mYAxis.mEntries = new float[labelCount];
                }

                float v = min;

                for (int i = 0; i < labelCount; i++) {
                    mYAxis.mEntries[i] = v;
                    v += first;
                }
            } else if (mYAxis.isShowOnlyMinMaxEnabled()) {
				mYAxis.mEntryCount = 2;
				mYAxis.mEntries = new float[2];
				mYAxis.mEntries[0] = min;
				mYAxis.mEntries[1] = max;
			} else {
				// first is the smallest multiple of interval at or above min, last the largest at
				// or below max; for 35.9 to 37.1 with step 0.2 that gives 36.0 to 37.0, six
				// entries.
				double first = interval
						* Math.ceil(min / interval);
				double last = Utils.nextUp(interval
						* Math.floor(max / interval));

				double f;
				int n = 0;
				for (f = first; f <= last; f += interval) {
					++n;
				}

				mYAxis.mEntryCount = n;
				if (mYAxis.mEntries.length < n) {
					// Ensure entries contains at least n elements.
					mYAxis.mEntries = new float[n];
				}

				for (int i = 0; i < n; i++) {
					mYAxis.mEntries[i] = (float) first;
					first += interval;
				}
			}

			// set decimals
			if (interval < 1) {
				// An interval of 0.2 gives ceil(0.699) = 1 decimal.
				mYAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
			} else {
				mYAxis.mDecimals = 0;
			}
			Log.d("computeAxisValues", "this.mYAxis.mEntries:"+ Arrays.toString(this.mYAxis.mEntries));
		}
	}

}
