/*
 * Builds a line chart of three temperature series from the NFC product's `resultdata` SQLite
 * table, plus the screen-layout values used around it. `POSInit` scales layout rectangles, lays
 * out five selection positions and classifies the display size, all into fields shared through
 * statics. `getView` queries either per-day averages or single readings (optionally limited to a
 * calendar range), then converts and filters them. It sizes the Y axis from their mean and
 * standard deviation and returns the chart. When the axis span exceeds 0.5, it installs
 * `MyYAxisRenderer` and a touch listener; the listener stores the drag direction in `isZoomOut`,
 * which the renderer reads to decide whether vertical scaling stays enabled.
 */
package evvavik.ui.trend;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.DisplayMetrics;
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
import java.util.Arrays;
import java.util.Locale;

import evvavik.TRENDMODE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.Statistics;

public class KdNfcBathTrendWithMpa extends TrendPage {

	private static final String TAG = KdNfcBathTrendWithMpa.class.getSimpleName();
	private static final String FORMAT_P1F = "%.1f";
	private static final String FORMAT_AVG = "avg(%s)";
	private static final String FORMAT_DATE = "date(%s)";
	private static final String TABLE_NAME = "resultdata";
	private static final String DATETIME = "mydatetime";
	private static final String AS = " as ";
	private static final String ASC = " asc";

	/**
	 * Formats chart values and axis labels with one decimal; `Locale.ENGLISH` keeps the decimal
	 * point a '.' whatever the device locale.
	 */
	private static final ValueFormatter FORMATTER = new ValueFormatter() {
		@Override
		public String getFormattedValue(float value) {
			return String.format(Locale.ENGLISH, FORMAT_P1F, value);
		}
	};

	private LineChart chart;

    /**
     * Five [x, y] positions filled by `POSInit`, spaced `selectionSideLength` apart horizontally
     * on one row.
     */
    public static float[][] selectionPOS = new float[5][2];
    public static int selectionSideLength;

    public static int orientation;
    public static int widthPixels;
    public static int heightPixels;

    public enum DISPLAY_TYPE {inch_4p6, inch_8}
    public static DISPLAY_TYPE displayType;

    @Override
    public void POSInit(int displayOrientation, float scaleW, float scaleH, int width, int height) {
        orientation = displayOrientation;
        float scale;
        if (scaleW < scaleH) {
            scale = scaleW;
        } else {
            scale = scaleH;
        }
        typePOS[2] = (int) (typePos[orientation][2] * scale);
        typePOS[3] = (int) (typePos[orientation][3] * scale);
        typePOS[0] = (int) (typePos[orientation][0] * scaleW);
        typePOS[1] = (int) (typePos[orientation][1] * scaleH);

        DisplayMetrics metrics = EvvaVikActivity.activity.getResources().getDisplayMetrics();
        heightPixels = metrics.heightPixels;
        widthPixels = metrics.widthPixels;
        // In orientation 0 the row starts at 60% of the scaled x offset; y is the scaled offset in
        // both orientations.
        float typePOSX = (orientation == 0) ? (typePOS[0] * 0.6f) : (typePOS[0]);
        float typePOSY = (orientation == 0) ? (typePOS[1]) : (typePOS[1]);
        // Each slot is 80% of the scaled width. With `typePOS[2]` = 100, slots are 80 apart: x0,
        // x0+80, …, x0+320.
        selectionSideLength = (int) (typePOS[2] * 0.8);
        for(int i = 0; i < 5; i++){
            selectionPOS[i] = new float[]{(selectionSideLength * i) + typePOSX, typePOSY};
        }

        MarginsPOS[2] = (int) (marginsPos[orientation][2] * scale);
        MarginsPOS[3] = (int) (marginsPos[orientation][3] * scale);
        MarginsPOS[0] = (int) (marginsPos[orientation][0] * scaleW);
        MarginsPOS[1] = (int) (marginsPos[orientation][1] * scaleH);

        lebelTextSize = (int) (15 * scale);
        // Resets the inherited datetime bounds on every layout pass.
        maxDatetime = 0;
        minDatetime = 0;

        // Only screens meeting both pixel thresholds for the orientation become `inch_8`; every
        // other size ends up `inch_4p6`.
        if (orientation == 0){
            if (widthPixels >= 795 && heightPixels >= 1211) {
                displayType = DISPLAY_TYPE.inch_8;
            } else if (widthPixels >= 715 && heightPixels >= 1179){
                displayType = DISPLAY_TYPE.inch_4p6;
            } else {
                displayType = DISPLAY_TYPE.inch_4p6;
            }
        } else {
            if (widthPixels >= 1275 && heightPixels >= 731) {
                displayType = DISPLAY_TYPE.inch_8;
            } else if (widthPixels >= 1179 && heightPixels >= 715){
                displayType = DISPLAY_TYPE.inch_4p6;
            } else {
                displayType = DISPLAY_TYPE.inch_4p6;
            }
        }
    }

    /**
     * Last touch coordinates, shared by all instances; `TouchY` equal to 0 means no earlier touch
     * has been seen.
     */
    private static float TouchX = 0;
    private static float TouchY = 0;
	/**
	 * Replaces the library's label computation for the left Y axis so that labels start from
	 * bounds rounded to one decimal.
	 */
	private class MyYAxisRenderer extends YAxisRenderer {

		public MyYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis,
							   Transformer trans) {
			super(viewPortHandler, yAxis, trans);
		}

		@Override
		protected void computeAxisValues(float min, float max) {
			int labelCount = mYAxis.getLabelCount();
			// Bounds rounded to one decimal place
			float roundedMin = (float) ((int) Math.round(min * 10.0) / 10.0);
			float roundedMax = (float) ((int) Math.round(max * 10.0) / 10.0);
			double range = Math.abs(roundedMax - roundedMin);
			// For a narrow span, vertical pinch scaling is turned off unless the last drag went
			// downward, and five labels are used. For example, min 36.62 and max 36.98 round to
			// 36.6 and 37.0, giving a span of 0.4.
			if (range <= 0.5) {
				chart.setScaleYEnabled(false);
				if (isZoomOut) {
					chart.setScaleYEnabled(true);
				}
				labelCount = 5;
			}
			Log.d("computeAxisValues", "getMatrixTouch:" + mViewPortHandler.getMatrixTouch());
			if (labelCount != 0 && range > 0) {

				// Find out how much spacing (in y value space) between axis values
				double rawInterval = range / (double) labelCount;
				// Continuing the example: 0.4 / 5 = 0.08. log10 truncates to -1, so the magnitude
				// is 0.1 and the significant digit is (int)0.8 = 0. No bump happens and the
				// interval stays 0.08.
				double interval = Utils.roundToNextSignificant(rawInterval);

				// Normalize interval
				double intervalMagnitude = Math.pow(10, (int) Math.log10(interval));
				int intervalSigDigit = (int) (interval / intervalMagnitude);
				if (intervalSigDigit > 5) {
					// Use one order of magnitude higher, to avoid intervals like 0.9 or
					// 90
					interval = Math.floor(10 * intervalMagnitude);
				}

				if (mYAxis.isForceLabelsEnabled()) {
					// Forced labels are spread evenly from `roundedMin` so that the last one lands
					// on `roundedMin` + span.
					float step = (float) range / (float) (labelCount - 1);
					mYAxis.mEntryCount = labelCount;

					if (mYAxis.mEntries.length < labelCount) {
						// Ensure stops contains at least numStops elements.
						mYAxis.mEntries = new float[labelCount];
					}

					float v = roundedMin;

					for (int i = 0; i < labelCount; i++) {
						mYAxis.mEntries[i] = v;
						v += step;
					}
				} else if (mYAxis.isShowOnlyMinMaxEnabled()) {
					mYAxis.mEntryCount = 2;
					mYAxis.mEntries = new float[2];
					mYAxis.mEntries[0] = roundedMin;
					mYAxis.mEntries[1] = roundedMax;
				} else {

					// `first` is the smallest multiple of the interval at or above the minimum,
					// and `last` is the largest at or below the maximum. `nextUp` keeps `last`
					// inside the counting loop despite float error. Example: ceil(36.6 / 0.08) =
					// 458, so the first label is 36.64.
					double first = Math.ceil(roundedMin / interval) * interval;
					double last = Utils.nextUp(Math.floor(roundedMax / interval) * interval);

					double f;
					int n = 0;
					for (f = first; f <= last; f += interval) {
						++n;
					}

					mYAxis.mEntryCount = n;

					if (mYAxis.mEntries.length < n) {
						// Ensure stops contains at least numStops elements.
						mYAxis.mEntries = new float[n];
					}

					// The entry count from the counting loop bounds this fill, so both loops
					// produce the same labels.
					for (f = first, n = 0; n < mYAxis.mEntryCount; f += interval, ++n) {
						mYAxis.mEntries[n] = (float) f;
					}
				}

				// set decimals
				if (interval < 1) {
					// For interval 0.08 this gives ceil(1.097) = 2 decimals.
					mYAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
				} else {
					mYAxis.mDecimals = 0;
				}
			} else {
				// Avoid div() by zero.
				mYAxis.mEntries = new float[0];
				mYAxis.mEntryCount = 0;
			}
			Log.d("computeAxisValues", "this.mYAxis.mEntries:" + Arrays.toString(this.mYAxis.mEntries));
		}
	}

	/**
	 * Written by the touch listener and read by `MyYAxisRenderer` on its next axis computation.
	 */
	private static boolean isZoomOut = false;

	/**
	 * Returning false lets the chart still handle the event itself, so zoom and drag keep working.
	 */
	private static View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.d("onTouch", "X::  "+event.getX());
			Log.d("onTouch", "Y::  "+event.getY());
			// The first event only seeds the coordinates; later events compare their Y against the
			// stored one.
			if(TouchY == 0){
				TouchX = event.getX();
				TouchY = event.getY();
			} else {
				// Moving downwards is treated as zooming out
				if (TouchY < event.getY()) {
					isZoomOut = true;
				} else {
					isZoomOut = false;
				}
			}
			// Stores every event's position so the next comparison is against the immediately
			// preceding event.
			TouchX = event.getX();
			TouchY = event.getY();
			Log.d("onTouch", "MotionEvent::  "+event.getAction());
			return false ;
		}

	};

	@Override
	public View getView(Context context, int width, int height) {
        // True selects Celsius; this is also the default when the preference is unset.
        boolean unit = SharedPrefsUtil.getValue(context, "kdunit", true);

		DBConnection dbConn = new DBConnection(context, KdRef.getDatabaseName(KdRef.PRODUCT.NFC)+ ProductRef.userId);
        db = dbConn.getReadableDatabase();
        Cursor cursor = null;
		// `modeShow` is an ordinal into `TRENDMODE`.
		TRENDMODE trendMode = TRENDMODE.values()[ProductRef.modeShow];

        switch (trendMode) {
            case DAY:
                // One row per calendar date, averaged. The aliases keep the plain column names so
                // the reading loop below serves both modes.
                cursor = db.query(
					TABLE_NAME,	//resultdata
					new String[]{
						String.format(FORMAT_AVG, "systonic") + AS + "systonic",
						String.format(FORMAT_AVG, "diastonic") + AS + "diastonic",
						String.format(FORMAT_AVG, "heartrate") + AS + "heartrate",
						String.format(FORMAT_DATE ,"mydatetime") + AS + "mydatetime"
					},
					null, null, String.format(FORMAT_DATE ,"mydatetime"), null, "mydatetime" + ASC
				);
                break;
            case TIME:
				// A nonzero flag limits readings to the range between `ProductRef`'s start and end
				// calendars.
				boolean emailSentImgEnable = (SharedPrefsUtil.EMAIL_SENT_IMG != 0);
				if (!emailSentImgEnable) {
					cursor = db.query(
							TABLE_NAME,	//resultdata
							new String[]{"systonic", "diastonic", "heartrate", "mydatetime"},
							null, null, null, null, "mydatetime" + ASC
					);
				} else {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					// BETWEEN includes both ends and compares the stored `mydatetime` text against
					// minute-precision strings.
					String whereString = String.format(Locale.ENGLISH, "%s BETWEEN '%s' AND '%s'",
							DATETIME,
							dateFormat.format(ProductRef.startCalendar.getTime()),
							dateFormat.format(ProductRef.endCalendar.getTime()));
					cursor = db.query(
							TABLE_NAME,	//resultdata
							new String[]{"systonic", "diastonic", "heartrate", "mydatetime"},
							whereString, null, null, null, "mydatetime" + ASC
					);
				}
                break;
			default: {
				db.close();
				dbConn.close();
				// Any other mode is reset to TIME, so the recursive call takes the TIME branch and
				// ends.
				ProductRef.modeShow = TRENDMODE.TIME.ordinal();
				return getView(context, width, height);
			}
        }

        int count = 0;
        ArrayList<Double> yValues = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        ArrayList<Entry> yVals3 = new ArrayList<>();
        // The empty first label puts the first row at x index 1, and the empty label added after
        // the loop pads the right edge. `count` is the index of the current row's label.
        xValues.add("");
        while (cursor.moveToNext()) {
            xValues.add(cursor.getString(cursor.getColumnIndex("mydatetime")));
            count = xValues.size() - 1;
            // Raw values are thousandths of a degree Fahrenheit; converted to Celsius when that unit is selected
            float lowTemp = cursor.getFloat(cursor.getColumnIndex("systonic"));
            // Values outside the open range 50000–122000 are left out of this series only; the
            // row's x label stays. Example: 98600 in Celsius is (98600−32000)×5/9 = 37000, then
            // (int)370 / 10 = 37.0. In Fahrenheit it gives 98.6. The cast truncates rather than
            // rounds, so 98649 also gives 98.6.
            if (lowTemp > 50000 && lowTemp < 122000) {
                if(unit) {
                    lowTemp = (lowTemp - 32000) * 5 / 9;
                }
                lowTemp = (int)((lowTemp / 100.0f)) / 10.0f;
                // `yValues` pools the accepted values of all three series for the axis statistics.
                yValues.add((double)lowTemp);
                yVals1.add(new Entry(lowTemp, count));
            }
            float highTemp = cursor.getFloat(cursor.getColumnIndex("diastonic"));
            if (highTemp > 50000 && highTemp < 122000) {
                if(unit) {
                    highTemp = (highTemp - 32000) * 5 / 9;
                }
                highTemp = (int)((highTemp / 100.0f)) / 10.0f;
                yValues.add((double)highTemp);
                yVals2.add(new Entry(highTemp, count));
            }
            float realTemp = cursor.getFloat(cursor.getColumnIndex("heartrate"));
            if (realTemp > 50000 && realTemp < 122000) {
                if(unit) {
                    realTemp = (realTemp - 32000) * 5 / 9;
                }
                realTemp = (int)((realTemp / 100.0f)) / 10.0f;
                yValues.add((double)realTemp);
                yVals3.add(new Entry(realTemp, count));
            }

            Log.v(TAG, "mydatetime " + cursor.getString(cursor.getColumnIndex("mydatetime")));
            Log.v(TAG, "lowTemp " + cursor.getDouble(cursor.getColumnIndex("systonic")));
            Log.v(TAG, "highTemp " + cursor.getDouble(cursor.getColumnIndex("diastonic")));
            Log.v(TAG, "realTemp " + cursor.getDouble(cursor.getColumnIndex("heartrate")));
        }



		xValues.add("");
        cursor.close();
        db.close();
        dbConn.close();

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yVals1, "Low Temperature" + (unit ? "(\u2103)" : "(\u2109)"));
        set1.setValueFormatter(FORMATTER);
        set1.setColor(Color.argb(0xFF, 0x00, 0x5A, 0xBC));

        LineDataSet set2 = new LineDataSet(yVals2, "High Temperature" + (unit ? "(\u2103)" : "(\u2109)"));
        set2.setValueFormatter(FORMATTER);
        set2.setColor(ColorTemplate.COLORFUL_COLORS[0]);

        LineDataSet set3 = new LineDataSet(yVals3, "Realtime Temperature" + (!unit ? "(\u2109)" : "(\u2103)"));
        set3.setValueFormatter(FORMATTER);
        set3.setColor(ColorTemplate.COLORFUL_COLORS[3]);

        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
		dataSets.add(set2); // add the datasets
		dataSets.add(set3); // add the datasets
		                
        // create a data object with the datasets
        LineData data = new LineData(xValues, dataSets);

        chart = new LineChart(context);
        chart.setDescription(context.getString(R.string.kd_cbt));
        chart.setData(data);
        int len = yValues.size();
        double[] tmpArrays = new double[len];
        for (int i = 0; i < len; i++) {
            tmpArrays[i] = yValues.get(i);
        }
        Statistics statistics = new Statistics(tmpArrays);
        double std = statistics.getStdDev();
        double mean = statistics.getMean();
        // A zero deviation (all values equal) would collapse the axis, so 1 is used instead.
        // Example: all values 37.0 give max(41, 37) = 41 and min(max(34, 0), 37) = 34.
        if (std == 0) {
            std = 1;
        }
        // The axis reaches at least mean+4σ and never cuts off the data maximum. The lower bound
        // is mean−3σ clamped at 0, but never above the data minimum.
        float axisMax = Math.max((float) (mean + (std * 4)), (float) (statistics.getMax()));
        float axisMin = Math.min(Math.max((float) (mean - (std * 3)), 0), (float) (statistics.getMin()));
        chart.getAxisLeft().setAxisMaxValue(axisMax);
        chart.getAxisLeft().setAxisMinValue(axisMin);
        chart.getAxisLeft().setStartAtZero(false);
        chart.getAxisRight().setAxisMaxValue(axisMax);
        chart.getAxisRight().setAxisMinValue(axisMin);
        chart.getAxisRight().setStartAtZero(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getAxisLeft().setValueFormatter(FORMATTER);
        chart.getAxisRight().setValueFormatter(FORMATTER);
        chart.setGridBackgroundColor(APP.charBgColor);
        chart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
		chart.getLegend().setXOffset(10);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.getAxisRight().setEnabled(false);
        // A narrow span keeps the default renderer with vertical scaling off. A wider one gets the
        // custom renderer, which may switch scaling off later when zooming narrows the visible
        // span, and the touch listener that lets a downward drag re-enable it.
        if ((axisMax - axisMin) <= 0.5f) {
            chart.setScaleYEnabled(false); //disable ScaleY
        } else {
            MyYAxisRenderer myRenderer = new MyYAxisRenderer(
                    chart.getViewPortHandler(),
                    chart.getAxisLeft(),
                    chart.getTransformer(chart.getAxisLeft().getAxisDependency()));
            chart.setRendererLeftYAxis(myRenderer);
            chart.setOnTouchListener(myOnTouchListener);
        }

        // Requests a redraw so the configured data and axes are shown when the view is first laid
        // out.
        chart.invalidate();
        return chart;
    }
}
