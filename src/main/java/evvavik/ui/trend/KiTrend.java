/*
 * Loads the current user's ki readings for the selected KiRef mode from SQLite into a list of
 * DataBank points, then gives that list to AChartEngine as a single line series with date labels.
 * initData must run first, because it fills resultData and the minRendere/maxRendere bounds that
 * the other methods read. In TIME trend mode every row becomes one point. In any other mode the
 * rows fold into one point per calendar date, holding that day's average reading. Readings stay
 * integers until plotting divides them by 10.
 */
package evvavik.ui.trend;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;

import com.evvavik.dev.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import evvavik.TRENDMODE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KiTrend extends TrendPage
{
	
	@Override
	public void initData(ListActivity pActivity)
	{
		// Rebuilds resultData from scratch on every call, and closes the cursor and database
		// before returning. Both renderer bounds start at 0, which the loop treats as "not yet
		// set".
		cur_activity = pActivity;
		
		maxRendere = 0;
		minRendere = 0; 
		
		// lowest reading of the current day
		int minTemp = ProductRef.Scale?322:899; 
		
		db = new DBConnection(cur_activity, "ki_result_data_db_"+KiRef.MODE.values()[KiRef.SelectMode].toString()+ProductRef.userId).getReadableDatabase();
		Cursor result = db.query("resultdata", null, null, null, null, null, "mydatetime ASC");  
		
		resultData = new Vector<DataBank>();
		// Slot 1 holds the plotted reading and slot 2 holds ipd or, in averaged modes, the day's
		// maximum. The same array is refilled for each row before it goes into a new DataBank.
		int rendererData[] = new int[]{0,120,80,0,0};
		
		int lastDay = 0;
		int avgTemp = 0;
		int maxTemp = 0;
		String lastDayDate = null;
		int  counter = 0;
		
		while (result.moveToNext()) 
		{
			// date_time is formatted before the switch so TIME-mode points carry the row's own
			// date and time. Averaged points overwrite it from lastDayDate before they are added.
			date_time[0] = DBConnection.getDateTimeFormat(result.getString(result.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			date_time[1] = DBConnection.getDateTimeFormat(result.getString(result.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
			
			switch(TRENDMODE.values()[ProductRef.modeShow])
			{
				case TIME:
				{
					lastDayDate = result.getString(result.getColumnIndex("mydatetime")).substring(0, 10);
					lastDay = result.getInt(result.getColumnIndex("month"))*100 + result.getInt(result.getColumnIndex("day"));
					
					if (ProductRef.Scale)
						rendererData[1] = result.getInt(result.getColumnIndex("systonic"));
					else
						rendererData[1] = result.getInt(result.getColumnIndex("diastonic"));
					
					resultData.add(new DataBank(date_time,rendererData,DataBank.TYPE.DEFAULT));
				}break;
	
				default:
				{
					if (ProductRef.Scale)
						rendererData[1] = result.getInt(result.getColumnIndex("systonic"));
					else
						rendererData[1] = result.getInt(result.getColumnIndex("diastonic"));
					
					rendererData[2] = result.getInt(result.getColumnIndex("ipd"));
					
					// A row on the same date as the day being collected only updates the running
					// sum, max and min. The break then leaves the switch without adding a point,
					// so a day's point is written only when the next date's first row arrives or
					// after the loop.
					if (DBConnection.getDateTimeFormat(result.getString(result.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT).equals(lastDayDate))
					{
						counter ++;
						if (ProductRef.Scale)
						{
							avgTemp += result.getInt(result.getColumnIndex("systonic"));
							
							if (result.getInt(result.getColumnIndex("systonic")) > maxTemp)
								maxTemp = result.getInt(result.getColumnIndex("systonic"));
							
							if (result.getInt(result.getColumnIndex("systonic")) < minTemp)
								minTemp = result.getInt(result.getColumnIndex("systonic"));
							
						}else{
							avgTemp += result.getInt(result.getColumnIndex("diastonic"));
							
							if (result.getInt(result.getColumnIndex("diastonic")) > maxTemp)
								maxTemp = result.getInt(result.getColumnIndex("diastonic"));
							
							if (result.getInt(result.getColumnIndex("diastonic")) < minTemp)
								minTemp = result.getInt(result.getColumnIndex("diastonic"));
							
						}
						break;
					}
					// counter is 0 only before the first row, so that row emits nothing here.
					// Example: 365, 370 and 375 on one date give avgTemp 1110 and counter 3, which
					// emits 370 when the next date starts.
					if (counter != 0)
					{
						rendererData[1] = avgTemp / counter;
						
						rendererData[2] = maxTemp;		// for avg trend mode, store the max temperature in [2]
						
						date_time[0] = DBConnection.getDateTimeFormat(lastDayDate,ProductRef.DATE_FORMAT);
						date_time[1] = DBConnection.getDateTimeFormat(lastDayDate,ProductRef.TIME_FORMAT);
						resultData.add(new DataBank(date_time,rendererData,DataBank.TYPE.DEFAULT));
					}
					// The current row opens a new day: sum, min and max reset to its reading, and
					// counter resets to 1.
					lastDayDate = DBConnection.getDateTimeFormat(result.getString(result.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
					if (ProductRef.Scale)
					{
						avgTemp = result.getInt(result.getColumnIndex("systonic"));	
						minTemp = avgTemp;
						maxTemp = avgTemp;
					}else{
						avgTemp = result.getInt(result.getColumnIndex("diastonic"));
						minTemp = avgTemp;
						maxTemp = avgTemp;
					}
					
					lastDay = result.getInt(result.getColumnIndex("month"))*100 + result.getInt(result.getColumnIndex("day"));
					counter = 1;
				}break;
			}
			
			
			// The bounds are updated from rendererData[1] on every row. In averaged modes they
			// therefore follow individual readings as well as the daily averages.
			if (maxRendere <= rendererData[1] || maxRendere == 0)
				maxRendere = rendererData[1];
			
			if (minRendere >= rendererData[1] || minRendere == 0)
				minRendere = rendererData[1];
				
		}
		
		// Flushes the last day, which no later date could trigger. TIME mode skips this because
		// every row is already added.
		if (counter != 0 && TRENDMODE.values()[ProductRef.modeShow] != TRENDMODE.TIME)
		{
			rendererData[1] = avgTemp / counter;
			
			rendererData[2] = maxTemp;		// for avg trend mode, store the max temperature in [2]
			
			date_time[0] = DBConnection.getDateTimeFormat(lastDayDate,ProductRef.DATE_FORMAT);
			date_time[1] = DBConnection.getDateTimeFormat(lastDayDate,ProductRef.TIME_FORMAT);
			resultData.add(new DataBank(date_time,rendererData,DataBank.TYPE.DEFAULT));
			
			if (maxRendere <= rendererData[1] || maxRendere == 0)
				maxRendere = rendererData[1];
			
			if (minRendere >= rendererData[1] || minRendere == 0)
				minRendere = rendererData[1];
		}
		
		
		result.close();
		db.close();
		
		// Converts the bounds to the plotted scale and adds a margin of 5, with integer division
		// truncating. Example: readings 365..372 give 36 - 5 = 31 and 37 + 5 = 42. With no rows
		// the bounds become -5 and 5.
		maxRendere = maxRendere/10 + 5;
		minRendere = minRendere/10 - 5;
	}

	
	
	
	/**
	 * Builds one unnamed series with x = 1..n in resultData order. Each y is getTemperture()
	 * divided by 10, the same scale initData uses for the axis bounds.
	 */
	@Override
	public XYMultipleSeriesDataset getChartDataset() 
	{
		String[] titles = new String[] { "" };

		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		
		double[] x_temp = new double[resultData.size()];
		double[] y_temp = new double[resultData.size()];
		
		for (int j = 0; j < resultData.size(); j++)
		{
			y_temp[j] = (double)(resultData.get(j).getTemperture())/10;
			x_temp[j] = j+1;
		}
		values.add(y_temp);
		x.add(x_temp);
		
		return buildDataset(titles, x, values);
	}
	
	protected static XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,List<double[]> yValues)
	{
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		addXYSeries(dataset, titles, xValues, yValues, 0);
		return dataset;
	}

	/**
	 * Adds one XYSeries per title, pairing xValues.get(i) with yValues.get(i). The x array's
	 * length drives the loop, so each y array must be at least that long.
	 */
	public static void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles,List<double[]> xValues, List<double[]> yValues,int scale)
	{
		int length = titles.length;
		for (int i = 0; i < length; i++) 
		{
			XYSeries series = new XYSeries(titles[i], scale);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) 
				series.add(xV[k], yV[k]);
			
			dataset.addSeries(series);
		}
	}
	
	/**
	 * Shows x 0.5..8.5, about eight points, with y taken from initData's bounds. Pan and zoom
	 * allow x from -1 to 20 past the last point, with a fixed y range chosen by Scale.
	 */
	@Override
	public XYMultipleSeriesRenderer getRenderer() 
	{
		int[] colors = new int[] { Color.rgb(200, 150, 0)};
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE};
		
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		renderer.setPointSize(5.5f);
		
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) 
		{
			XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			r.setLineWidth(5);
			r.setFillPoints(true);
		}
		
		setChartSettings(renderer, "", "",""
	            , 0.5, 8.5, minRendere, maxRendere, Color.BLACK, Color.BLUE);
		if (ProductRef.Scale)
		{
			renderer.setPanLimits(new double[] { -1, resultData.size()+20,31,44 });
			renderer.setZoomLimits(new double[] { -1, resultData.size()+20,31,44 });
		}else{
			renderer.setPanLimits(new double[] { -1, resultData.size()+20,89,110 });
			renderer.setZoomLimits(new double[] { -1, resultData.size()+20,89,110 });
		}
		
		String lastDate = null;
		// In TIME mode only the first point of each date gets a label; lastDate starts null, so
		// point 1 is always labelled. Other modes label every point, since each one is a separate
		// day.
		for (int j = 0; j < resultData.size(); j++) 
		{
			String LabelStr = resultData.get(j).getDmLable(cur_activity.getString(R.string.MD_LABLE));
			
			switch(TRENDMODE.values()[ProductRef.modeShow])
			{
				case TIME:
				{
					if (!resultData.get(j).getDate().equals(lastDate))
						renderer.addXTextLabel(j + 1, LabelStr);
					else
						renderer.addXTextLabel(j + 1, "");
				}break;
				
				default:
					renderer.addXTextLabel(j + 1, LabelStr);
			}
			
			lastDate = resultData.get(j).getDate();
		}
		
		
		
		// Zero automatic x labels leaves only the text labels added above.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		renderer.setLabelsTextSize(lebelTextSize);
		renderer.setShowGrid(true);
		renderer.setShowLegend(false);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabelsColor(Color.BLUE);
		renderer.setYLabelsColor(0,Color.BLUE);
		renderer.setMargins(MarginsPOS);
		renderer.setMarginsColor(APP.charBgColor);
		renderer.setBackgroundColor(APP.charBgColor);
		renderer.setApplyBackgroundColor(true);
		renderer.setBarSpacing(0.5);
		
		return renderer;
	}

	/**
	 * Returns the same dataset as getChartDataset, for drawing the trend as bars.
	 */
	@Override
	public XYMultipleSeriesDataset getBarChartDataset() 
	{
		String[] titles = new String[] { "" };

		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		
		double[] x_temp = new double[resultData.size()];
		double[] y_temp = new double[resultData.size()];
		
		for (int j = 0; j < resultData.size(); j++)
		{
			y_temp[j] = (double)(resultData.get(j).getTemperture())/10;
			x_temp[j] = j+1;
		}
		values.add(y_temp);
		x.add(x_temp);
		
		return buildDataset(titles, x, values);
	}
	
}
