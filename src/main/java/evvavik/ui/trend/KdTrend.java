/*
 * Builds a trend chart of the current user's stored readings. initData reads every row of the
 * resultdata table in time order into resultData, either one entry per row (TIME mode) or one
 * averaged entry per date, and records padded y-axis bounds in minRendere and maxRendere.
 * getChartDataset and getBarChartDataset plot resultData as a single series at x = 1..n, and
 * getRenderer styles it, labels each position with a date and sets the axis, pan and zoom ranges.
 * initData must run before the other methods, and POSInit before getRenderer, because those
 * methods read the fields these two calls fill.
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
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KdTrend extends TrendPage{
	
	@Override
	public void initData(ListActivity listActivity){
		
		cur_activity = listActivity;
		maxRendere = 0;
		minRendere = 0;
		// The first row always starts a new day because lastDate is null, so min and max are reset
		// to that row's reading before any comparison uses these starting values.
		int min = 896, max = 0;
		int total = 0;
		int cnt = 0;
		String lastDate = null;
		Cursor cur;
		
		if(ProductRef.Scale)
			min = 320;
		else
			min = 896;
		
		// Each user has a separate database file named from KdRef's base name plus
		// ProductRef.userId. Ascending mydatetime order matters because a day is only closed when
		// a row with a different date follows.
		db = (new DBConnection(listActivity, 
				KdRef.getDatabaseName() + ProductRef.userId)).getReadableDatabase();
		cur = db.query("resultdata", null, null, null, null, null,  "mydatetime ASC");
		
		resultData = new Vector<DataBank>();
		// temper is one buffer rewritten for every entry and passed to each new DataBank. Slot 1
		// holds the plotted reading, slot 2 holds ipd or a day's maximum, and slot 4 holds ipd in
		// TIME mode.
		int[] temper = new int[5]; temper[0]=0;  temper[1]=120;  temper[2]=80; temper[3]=0; temper[4]=0;
		
    	while( cur.moveToNext() ) {
		
    		date_time[0] = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
    		date_time[1] = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.TIME_FORMAT);
			
    		// ProductRef.modeShow indexes TRENDMODE; TIME keeps every row, and any other mode
    		// collapses rows into one entry per date.
    		switch(TRENDMODE.values()[ProductRef.modeShow]){
    		
    			case TIME:
    				
    				
    				lastDate = cur.getString(cur.getColumnIndex("mydatetime")).substring(0, 10);
    				
    				
    				cur.getInt(cur.getColumnIndex("month"));
    				cur.getInt(cur.getColumnIndex("day"));
    				if(ProductRef.Scale)
        				temper[1] = cur.getInt(cur.getColumnIndex("systonic"));
    				else
    					temper[1] = cur.getInt(cur.getColumnIndex("diastonic"));
    				
    				// getRenderer tests bit 0x80 of this value; temper[2] keeps its starting value
    				// in this mode.
    				temper[4] = cur.getInt(cur.getColumnIndex("ipd"));
    				resultData.add(new DataBank(date_time, temper,  DataBank.TYPE.DEFAULT));
    				
    				break;
    			default:
    				if(ProductRef.Scale)
        				temper[1] = cur.getInt(cur.getColumnIndex("systonic"));
    				else
    					temper[1] = cur.getInt(cur.getColumnIndex("diastonic"));
    				temper[2] = cur.getInt(cur.getColumnIndex("ipd"));
    				// lastDate holds the same DATE_FORMAT text for the day being accumulated, so
    				// equality means the row belongs to that day.
    				String check = DBConnection.getDateTimeFormat(cur.getString(cur.getColumnIndex("mydatetime")), ProductRef.DATE_FORMAT);
    				
    				if(check.equals(lastDate)){
    					
    					if(ProductRef.Scale) {
    						
    						cnt++;
    						
    						if( cur.getInt(cur.getColumnIndex("systonic")) > max)
        						 max = cur.getInt(cur.getColumnIndex("systonic"));
        					 if(  cur.getInt(cur.getColumnIndex("systonic")) < min)
        						 min = cur.getInt(cur.getColumnIndex("systonic"));
        					 
        					 total += cur.getInt(cur.getColumnIndex("systonic"));
        						 
    					}else{
    						cnt++;
    						if( cur.getInt(cur.getColumnIndex("diastonic")) > max)
    							max = cur.getInt(cur.getColumnIndex("diastonic"));
    						if(  cur.getInt(cur.getColumnIndex("diastonic")) < min)
    							min = cur.getInt(cur.getColumnIndex("diastonic"));
    						
    						total += cur.getInt(cur.getColumnIndex("diastonic"));
    					}
    					
    				}else{ //Update last date avg inf
    					//lastDay Info
    					
    					if(cnt!=0 ){
    						
    						// A new date closes the previous day with its truncated integer
    						// average and its maximum, dated from lastDate. For example, 365, 370
    						// and 372 give total 1107, cnt 3 and average 369. cnt is 0 only on the
    						// first row, when nothing is emitted.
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
						// The new day starts from this row alone, so its reading is counted once
						// with cnt = 1.
						max = min = total;
						cnt = 1;
						
    						
    				}
    				break;
    		}	
    		// The range follows whatever temper[1] holds after the row: a raw reading, or on a day
    		// change the emitted average. A current bound of 0 counts as unset and is replaced.
    		maxRendere = (maxRendere > temper[1] && maxRendere != 0)?maxRendere:temper[1];
			minRendere = (minRendere < temper[1] && minRendere != 0)?minRendere:temper[1]; 		
    	}
	    	//Update last date avg inf
    	if( cnt!=0 && TRENDMODE.values()[ProductRef.modeShow] != TRENDMODE.TIME){
    		// The last day never meets a later date inside the loop, so outside TIME mode it is
    		// emitted and ranged here.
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
		// The datasets divide readings by 10.0, and the bounds use the same factor with 5 units of
		// padding. For example, 372 and 365 give 37 + 5 = 42 and 36 - 5 = 31; with no rows the
		// range becomes -5 to 5.
		maxRendere = (int) (maxRendere /10) + 5;
		minRendere = (int) (minRendere /10) - 5;
	}
	
	/**
	 * x is the entry's position in resultData, not its time, and y is getTemperture() divided by
	 * 10.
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
	 * Each titles[i] is paired with xValues.get(i) and yValues.get(i). Both lists need
	 * titles.length arrays, and each y array must be at least as long as its x array.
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
		
		// The x window 0.5 to 8.5 shows about eight entries at a time.
		setChartSettings(renderer,  "", "", "", 0.5, 8.5, minRendere, maxRendere,
				Color.BLACK, Color.BLUE);
		
		
		// Panning and zooming stop one unit before the first point and 20 positions past the last.
		// The y limits are fixed per scale and do not follow minRendere or maxRendere.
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
				// Only the first entry of a date shows the date label; later entries of that date
				// get a blank. An entry with bit 0x80 of getIpd() set shows ** and clears
				// lastDaylable, so the next entry shows its date again.
				if(!resultData.get(i).getDate().equals(lastDaylable)){
					
					if((resultData.get(i).getIpd()&0x80) != 0x80){
						renderer.addXTextLabel(i+1, strLable);
						lastDaylable = resultData.get(i).getDate();
					}else{
						renderer.addXTextLabel(i+1, "**");
						lastDaylable = null;
					}
				}
				else{
					if((resultData.get(i).getIpd()&0x80) != 0x80){
					renderer.addXTextLabel(i+1, "");
					lastDaylable = resultData.get(i).getDate();
					}else{
						renderer.addXTextLabel(i+1, "**");
						lastDaylable = null;
					}
					
					
				}
				
				System.out.println("" + resultData.get(i).getIpd());
				
				break;
			// Grouped modes hold one entry per date, so every point is labelled.
			default:
				renderer.addXTextLabel(i+1, strLable);
				lastDaylable = resultData.get(i).getDate();
				break;
				
			}
		}
		
		// A value of 0 hides numeric x labels, leaving only the text labels added above.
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
	 * This scales row pos of the layout tables to the screen. Slots 2 and 3 use the smaller factor
	 * so they keep their proportion, while slots 0 and 1 follow their own axis. For example, Xper
	 * 1.5 and Yper 1.2 give timesTB 1.2 and label size 18.
	 */
	@Override
	public void POSInit(int pos, float Xper, float Yper, int X, int Y){
		float timesTB;  
		
		if(Xper<Yper)
			timesTB = Xper;
		else
			timesTB = Yper;
		
		typePOS[2] = (int) (typePos[pos][2]*timesTB);
		typePOS[3] = (int) (typePos[pos][3]*timesTB);
		
		typePOS[0] =(int)(typePos[pos][0]*Xper);
		typePOS[1] =(int)(typePos[pos][1]*Yper);
		
		MarginsPOS[2] =(int)(marginsPos[pos][2]*timesTB);
		MarginsPOS[3] =(int)(marginsPos[pos][3]*timesTB);
		
		MarginsPOS[0] =(int)(marginsPos[pos][0]*Xper);
		MarginsPOS[1] =(int)(marginsPos[pos][1]*Yper);
		
		lebelTextSize = (int) (15*timesTB);
		
	}

	/**
	 * Builds the same single series as getChartDataset.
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
