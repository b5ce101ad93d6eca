/*
 * Loads the blood-pressure results of the current user and turns them into achartengine datasets
 * and a renderer. initData must run first: it reads the "resultdata" table oldest first, fills
 * resultData, and sets the Y range (minRendere/maxRendere) and the X range
 * (minDatetime/maxDatetime). getRenderer then reads those ranges plus MarginsPOS and
 * lebelTextSize, which POSInit fills. So POSInit is also called before getRenderer.
 * getChartDataset plots the values against their position 1..n, while getBarChartDataset plots two
 * time series against each record's datetime.
 */
package evvavik.ui.trend;

import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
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

public class AvgTrend extends TrendPage {
	private static final int SERIES_NR = 2;

	public void initData(ListActivity act)	
	{
		cur_activity = act;
		
		db = new DBConnection(act,KdRef.getDatabaseName()+ProductRef.userId).getReadableDatabase();
		
		Cursor RC = db.query("resultdata", null, null, null, null, null, "mydatetime ASC");
		
		resultData = new Vector<DataBank>();
		// Both arrays are reused for every row, and only v[1] and v[2] change per row; v[0], v[3]
		// and v[4] keep these starting values.
		String date_time[] = new String[2];
		int v[] = { 0, 120,80, 82,75,}; 

		while (RC.moveToNext())
		{
			v[1] = RC.getInt(RC.getColumnIndex("systonic"));
			v[2] = RC.getInt(RC.getColumnIndex("diastonic"));
			date_time[0] = DBConnection.getDateTimeFormat(RC.getString(RC.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			date_time[1] = DBConnection.getDateTimeFormat(RC.getString(RC.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
			resultData.add( new DataBank(date_time,v, DataBank.TYPE.DEFAULT));
			
			// A zero limit counts as "not set yet", so the first row always seeds it. The upper
			// limit tracks v[2] (diastonic) and the lower limit tracks v[1] (systonic).
			maxRendere = (maxRendere > v[2] && maxRendere!=0) ? maxRendere : v[2];
			minRendere = (minRendere < v[1] && minRendere!=0) ? minRendere : v[1];

			maxDatetime = (maxDatetime > getDatetime(date_time) && maxDatetime!=0) ? maxDatetime : getDatetime(date_time);
			minDatetime = (minDatetime < getDatetime(date_time) && minDatetime!=0) ? minDatetime : getDatetime(date_time);
		}

		RC.close();
		db.close();
	
		// The range is scaled down by 10 and then padded by a tenth of its span. Example: max 1000
		// and min 800 give base 20, max 100+20=120 and min 80-20=60. Integer division truncates
		// toward zero.
		int base = (maxRendere-minRendere)/10;
		maxRendere = maxRendere / 10 + base;
		minRendere = minRendere / 10 - base;
		
		// 86400000 is the number of milliseconds in a day, so the X range gets a day of padding on
		// each side when datetimes are millisecond values.
		maxDatetime = maxDatetime + 86400000;
		minDatetime = minDatetime - 86400000;
	}
	
	@Override
	public XYMultipleSeriesDataset getChartDataset() {

		String[] titles = new String[] { "" };
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
	
		// The values are divided by 10 with no rounding, and the X value of record i is i+1. An
		// empty resultData gives one empty series.
		double[] val = new double[resultData.size()];
		double[] index = new double[resultData.size()];

		for (int i = 0; i < resultData.size(); i++) {
			val[i] = (double) resultData.get(i).getTemperture()
					/ 10.0;
			index[i] = i + 1;
		}

		values.add(val);

		x.add(index);

		return buildDataset(titles, x, values);
	}
	
	protected static XYMultipleSeriesDataset buildDataset(String[] titles,
			List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		addXYSeries(dataset, titles, xValues, yValues, 0);
		return dataset;
	}	
	public static void addXYSeries(XYMultipleSeriesDataset dataset,
			String[] titles, List<double[]> xValues, List<double[]> yValues,
			int scale) {
		// There is one XYSeries per title, paired by index with xValues and yValues. Each series
		// has as many points as its X array, so its Y array must be at least that long.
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
	public XYMultipleSeriesRenderer getRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);
		renderer.setMarginsColor(APP.charBgColor);
		renderer.setBackgroundColor(APP.charBgColor);
		renderer.setMargins(MarginsPOS);
		renderer.setShowLegend(false);

		renderer.setXLabelsColor(Color.BLUE);
		renderer.setYLabelsColor(0, Color.BLUE);
		// This overrides the size 15 set above with the size that POSInit scaled.
		renderer.setLabelsTextSize(lebelTextSize);
		renderer.setApplyBackgroundColor(true);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setShowGrid(true);
		renderer.setGridColor(Color.DKGRAY);
		
		renderer.setYAxisMin(minRendere);
		renderer.setYAxisMax(maxRendere);
		
		renderer.setXAxisMin(minDatetime);
		renderer.setXAxisMax(maxDatetime);
		
		// Panning and zooming are clamped to the same box as the visible axes, given as {minX,
		// maxX, minY, maxY}.
		renderer.setPanLimits(new double[]{minDatetime,maxDatetime,minRendere,maxRendere});
		renderer.setZoomLimits(new double[]{minDatetime,maxDatetime,minRendere,maxRendere});
		

		// Series renderers match dataset series by position: the blue squares draw the first
		// series and the green circles the second.
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.BLUE);
		r.setPointStyle(PointStyle.SQUARE);
		r.setFillPoints(true);
		renderer.addSeriesRenderer(r);

		
		XYSeriesRenderer  r2 = new XYSeriesRenderer();
		r2.setPointStyle(PointStyle.CIRCLE);
		r2.setColor(Color.GREEN);
		r2.setFillPoints(true);
		renderer.addSeriesRenderer(r2);
		
		renderer.setAxesColor(Color.DKGRAY);
		renderer.setLabelsColor(Color.LTGRAY);
		renderer.setXRoundedLabels(true);
		return renderer;
	}
	
	public void POSInit(int chatmode,float ScaleX,float ScaleY,int ScreenW,int ScreenH){
		float minScale;
		
		// Width and height (indices 2 and 3) use the smaller scale so they keep their proportions.
		// The offsets at 0 and 1 follow the X and Y scale. Example: ScaleX 1.5 and ScaleY 2 give
		// minScale 1.5 and lebelTextSize (int)22.5 = 22.
		if(ScaleX<ScaleY)minScale = ScaleX;else minScale = ScaleY;

		// chatmode selects a row of typePos and marginsPos, so it must be a valid row index.
		typePOS[2] = (int)(minScale*typePos[chatmode][2]);
		typePOS[3] = (int)(minScale*typePos[chatmode][3]);
		typePOS[0] = (int)(ScaleX*typePos[chatmode][0]);
		typePOS[1] = (int)(ScaleY*typePos[chatmode][1]);
		
		MarginsPOS[2] = (int)(minScale*marginsPos[chatmode][2]);
		MarginsPOS[3] = (int)(minScale*marginsPos[chatmode][3]);
		MarginsPOS[0] = (int)(ScaleX*marginsPos[chatmode][0]);
		MarginsPOS[1] = (int)(ScaleY*marginsPos[chatmode][1]);
		lebelTextSize = (int)(15.0f*minScale);
	}
	
	@Override
	public XYMultipleSeriesDataset getBarChartDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Only cases 0 and 1 add points, so a larger SERIES_NR would add empty series.
		for (int i = 0; i < SERIES_NR; i++) {
			TimeSeries series = new TimeSeries("Demo series " + (i + 1));
			switch(i)
			{
				case 0:
					for (int k = 0; k < resultData.size(); k++) {
						series.add(resultData.get(k).getDatetime(), (double) resultData.get(k).getTemperture()/10.0);
					}
					break;
					
				case 1:
					for (int k = 0; k < resultData.size(); k++) {
						series.add(resultData.get(k).getDatetime(), (double) resultData.get(k).getDiastonic()/10.0);
					}
					break;
			}
			// Add a new series of data to the dataset
			dataset.addSeries(series);
		}
		return dataset;
	}
}
