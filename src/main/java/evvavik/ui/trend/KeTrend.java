/*
 * Builds a trend chart from readings kept per selected KeRef mode and user. initData loads
 * resultdata in time order into resultData, one entry per row in TIME mode or one averaged entry
 * per date otherwise, and sets the padded y bounds minRendere and maxRendere. getChartDataset and
 * getBarChartDataset plot resultData as one series at x = 1..n, and getRenderer labels those
 * positions by date and sets the axis, pan and zoom ranges. initData must run first; getRenderer
 * also reads the inherited MarginsPOS and lebelTextSize, which must already be set.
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
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import evvavik.TRENDMODE;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ke.KeRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KeTrend extends TrendPage{
	
	
	
	
	@Override
	public void initData(ListActivity listActivity){
		
		cur_activity = listActivity;
		maxRendere = 0;
		minRendere = 0;
		
		// The first row always starts a new day because lastDate is null, so these starting values
		// are replaced before any comparison.
		int min = 0, max = 0;
		int total = 0;
		int cnt = 0;
		String lastDate = null;
		Cursor cur;
		
		// The database name includes the selected mode's name and the user id, so each mode's
		// history is charted separately.
		db = (new DBConnection(listActivity, 
				"ke_result_data_db_" + KeRef.MODE.values()[KeRef.SelectMode].toString() + ProductRef.userId)).getReadableDatabase();
		cur = db.query("resultdata", null, null, null, null, null,  "mydatetime ASC");
		
		resultData = new Vector<DataBank>();
		// temper is one buffer reused for every DataBank; slot 1 is the plotted value.
		int[] temper = new int[5]; temper[0]=0;  temper[1]=120;  temper[2]=80; temper[3]=0; temper[4]=0;
		
    	while( cur.moveToNext() ) {
		   date_time[0] = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
		   date_time[1] = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
		
		   // TIME keeps every row, and other modes collapse rows into one entry per date; this
		   // depends on the ascending mydatetime order.
		   switch(TRENDMODE.values()[ProductRef.modeShow]){
		   case TIME:
			   lastDate = cur.getString(cur.getColumnIndex("mydatetime")).substring(0, 10);
			   cur.getInt(cur.getColumnIndex("month"));
			   cur.getInt(cur.getColumnIndex("day"));
			   if(ProductRef.Scale)
				 temper[1] = cur.getInt(cur.getColumnIndex("systonic"));
			   else
				 temper[1] = cur.getInt(cur.getColumnIndex("diastonic"));
			   // In this mode only temper[1] changes per row; slots 2 and 4 keep their starting
			   // values.
			   resultData.add(new DataBank(date_time, temper,  DataBank.TYPE.DEFAULT));
			   break;
		   default:
			if(ProductRef.Scale)
				temper[1] = cur.getInt(cur.getColumnIndex("systonic"));
			else
				temper[1] = cur.getInt(cur.getColumnIndex("diastonic"));
				// For a raw row, temper[2] takes ipd, but closing a day overwrites it with that
				// day's maximum.
				temper[2] = cur.getInt(cur.getColumnIndex("ipd"));
				String check = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
		   		
			   // A row with the same date is folded into cnt, total, max and min.
			   if(check.equals(lastDate)){
				   if(ProductRef.Scale) {
					   cnt++;
					   if( cur.getInt(cur.getColumnIndex("systonic")) > max)
						   max = cur.getInt(cur.getColumnIndex("systonic"));
					   if(  cur.getInt(cur.getColumnIndex("systonic")) < min)
						   min = cur.getInt(cur.getColumnIndex("systonic"));
						   total += cur.getInt(cur.getColumnIndex("systonic"));
					} else{
						cnt++;
						if( cur.getInt(cur.getColumnIndex("diastonic")) > max)
							max = cur.getInt(cur.getColumnIndex("diastonic"));
						if(  cur.getInt(cur.getColumnIndex("diastonic")) < min)
							min = cur.getInt(cur.getColumnIndex("diastonic"));
						   total += cur.getInt(cur.getColumnIndex("diastonic"));
					}
			   }else{  //Update last date avg inf
				   //lastDay Info
				  if(cnt!=0 ){
				      // The previous day is emitted with its truncated average and maximum. For
				      // example, 980 and 985 give 1965 / 2 = 982. Nothing is emitted on the first
				      // row, where cnt is 0.
				      temper[1] = (int) (total/cnt);
				      temper[2] = max;
					  date_time[0] = DBConnection.getDateTimeFormat(lastDate, ProductRef.DATE_FORMAT);
					  date_time[1] =DBConnection.getDateTimeFormat(lastDate, ProductRef.TIME_FORMAT);
					  resultData.add(new DataBank(date_time, temper, DataBank.TYPE.DEFAULT));
				  }
				  lastDate = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
				  if(ProductRef.Scale)
					total = cur.getInt(cur.getColumnIndex("systonic"));
				  else
					total = cur.getInt(cur.getColumnIndex("diastonic"));
					cur.getInt(cur.getColumnIndex("month"));
					cur.getInt(cur.getColumnIndex("day"));
					// The new day's group starts from this row with cnt = 1.
					max = min = total;
					cnt = 1;
			   }
			   break;
		   }	
		   // A bound of 0 counts as unset and takes the next temper[1], whether that is a raw
		   // reading or an emitted average.
		   maxRendere = (maxRendere > temper[1] && maxRendere != 0)?maxRendere:temper[1];
		   minRendere = (minRendere < temper[1] && minRendere != 0)?minRendere:temper[1]; 		
    	}
	    	//Update last date avg inf
    	if( cnt!=0 && TRENDMODE.values()[ProductRef.modeShow] != TRENDMODE.TIME){
    	   // The final day has no later date to close it in the loop, so it is emitted here
    	   // outside TIME mode.
    	   temper[1] = (int) (total/cnt);
		   temper[2] = max;
		   date_time[0] = DBConnection.getDateTimeFormat(lastDate, ProductRef.DATE_FORMAT);
		   date_time[1] =DBConnection.getDateTimeFormat(lastDate, ProductRef.TIME_FORMAT);
		   resultData.add(new DataBank(date_time, temper, DataBank.TYPE.DEFAULT));
		   maxRendere = (maxRendere > temper[1] && maxRendere != 0)?maxRendere:temper[1];
		   minRendere = (minRendere < temper[1] && minRendere != 0)?minRendere:temper[1]; 		
    	}
    	cur.close();
		db.close();
		// The bounds are converted to chart units with 5 units of padding. For example, 985 and
		// 980 give 98 + 5 = 103 and 98 - 5 = 93; an empty table gives -5 to 5.
		maxRendere = (int) (maxRendere /10) + 5;
		minRendere = (int) (minRendere /10) - 5;
	}
	
	/**
	 * Points are placed by position (1..n), not by time, with getTemperture() divided by 10.
	 */
	@Override
	public XYMultipleSeriesDataset getChartDataset() {
		
		String[] titles = new String[] { "" };
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		double[] val = new double[resultData.size()];
		double[] time = new double[resultData.size()];
		for (int i = 0; i < resultData.size(); i++) {
			val[i] = resultData.get(i).getTemperture() / 10.0;
			time[i]= i+1;
			}
		
		values.add(val);
		x.add(time);
		XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
		return dataset;
	}
	
	protected static XYMultipleSeriesDataset buildDataset(String[] titles,
			List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		addXYSeries(dataset, titles, xValues, yValues, 0);
		return dataset;
	}
	
	
	/**
	 * Each title takes the arrays at the same index in both lists, and each y array must be at
	 * least as long as its x array.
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
		
		XYMultipleSeriesRenderer renderer;
		int[] colors = new int[] { Color.rgb(200, 150, 0) };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		renderer = buildRenderer(colors, styles);
		renderer.setPointSize(5.5f);
		
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			r.setLineWidth(5.0f);
			r.setFillPoints(true);
		}
		
		// About eight entries are visible at once, and the y window is the padded range from
		// initData.
		setChartSettings(renderer,  "", "", "", 0.5, 8.5, minRendere, maxRendere,
				Color.BLACK, Color.BLUE);
		
		// Panning and zooming extend from -1 to 20 past the last entry, with fixed y limits per
		// scale.
		if(ProductRef.Scale){
			renderer.setPanLimits(new double[] { -1, resultData.size() + 20, 31, 44 });
			renderer.setZoomLimits(new double[] { -1, resultData.size() + 20, 31, 44 });}
		else{
			renderer.setPanLimits(new double[] { -1, resultData.size() + 20, 89, 110 });
			renderer.setZoomLimits(new double[] { -1, resultData.size() + 20, 89, 110  });}
		
		String lastDaylable = null;
		for (int i = 0; i < resultData.size(); i++) {
			String strLable = resultData.get(i).getDmLable(cur_activity.getString(R.string.MD_LABLE));
			
			switch(TRENDMODE.values()[ProductRef.modeShow]){
			case TIME:
				// lastDaylable is updated after every entry, so only the first entry of each date
				// gets the label and the rest of that date get blanks.
				if(!resultData.get(i).getDate().equals(lastDaylable)){
					renderer.addXTextLabel(i+1, strLable);
				}else{
					renderer.addXTextLabel(i+1, "");
				}
				break;
			default:
				renderer.addXTextLabel(i+1, strLable);
				break;
			}
			lastDaylable = resultData.get(i).getDate();
		}
		
		// A value of 0 hides numeric x labels so that only the date text shows.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		renderer.setLabelsTextSize(lebelTextSize);
		renderer.setShowGrid(true);
		renderer.setShowLegend(false);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabelsColor(Color.BLUE);
		renderer.setYLabelsColor(0, Color.BLUE);
		renderer.setMargins(MarginsPOS);
		renderer.setMarginsColor(APP.charBgColor);
		renderer.setBackgroundColor(APP.charBgColor);  
		renderer.setApplyBackgroundColor(true);
		renderer.setBarSpacing(0.5);
		
		return renderer;
	}

	/**
	 * Produces the same series as getChartDataset.
	 */
	@Override
	public XYMultipleSeriesDataset getBarChartDataset() {
		String[] titles = new String[] { "" };
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
		double[] val = new double[resultData.size()];
		double[] time = new double[resultData.size()];
		for (int i = 0; i < resultData.size(); i++) {
		
			val[i] = resultData.get(i).getTemperture() / 10.0;
			
			time[i]= i+1;
			}
		
		values.add(val);
		x.add(time);
		
		XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
		return dataset;
	}

	
	
}
