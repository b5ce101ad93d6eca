/*
 * Loads a user's body-scale readings from a per-user SQLite database and turns them into an
 * AChartEngine line chart. initData must run first. It fills resultData with one DataBank per
 * reading in TIME mode, or one averaged DataBank per calendar day in every other mode.
 * getChartDataset then maps each entry to a y value for the selected chart type and sets
 * minRendere and maxRendere. getRenderer reads those two fields for its y range, so the dataset
 * must be built before the renderer.
 */
package evvavik.ui.trend;

import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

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
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class KsTrend extends TrendPage{
	
	@Override
	public void initData(ListActivity activity){
		cur_activity = activity;
		 // The database name carries the current user id, so each user's readings live in a
		 // separate database.
		 db = new DBConnection(cur_activity,"kb_result_data_db_" 
					+ ProductRef.userId).getReadableDatabase();
				    	
			String[] result_columns = new String[] { "year","month","day","hour","mydatetime"};		
			String where = null;
			String whereArgs[] = null;
			String groupBy = null;
			String having = null;
			String order = "mydatetime ASC";			
			
			Log.v("ph", "initData: modeShow="+ProductRef.modeShow);
			Cursor resultsCursor = db.query("resultdata", result_columns,where, whereArgs, groupBy, having, order);
			int i;
			int selectedValue;
			
			resultData = new Vector<DataBank>();
			i = 0;
			// Slot 0 is never written here. Slots 1 to 5 hold the five queried columns in order,
			// and ProductRef.iChatType + 1 picks the value the chart tracks.
			int tabledate[] = {0,0,0,0,0, 0, 0,0, 0, 0};
			int avgData[] = {0,0,0,0,0, 0, 0,0, 0, 0};
			// Counts the non-zero readings summed into avgData for the day held in redate; zero
			// means no day is waiting to be flushed.
			int ironPrevDay = 0;
					
			// Holds the date of the day being accumulated. It is null before the first row, so the
			// first row always takes the new-day branch.
			String redate = null;
			while (resultsCursor.moveToNext()) {
				date_time[0] = DBConnection.getDateTimeFormat(resultsCursor.getString(resultsCursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
				date_time[1] = DBConnection.getDateTimeFormat(resultsCursor.getString(resultsCursor.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);					
				
				// modeShow is an ordinal into TRENDMODE. TIME keeps every reading; every other
				// mode averages per day.
				switch(TRENDMODE.values()[ProductRef.modeShow]){
					case TIME:
				
					for (i = 0; i < result_columns.length; i++)
					{
						tabledate[i + 1] = resultsCursor.getInt(resultsCursor.getColumnIndex(result_columns[i]));
						
					}
					// Slot 1 passes through ProductRef.getWeight before storing, as it does in
					// both averaging branches.
					tabledate[1] = ProductRef.getWeight(tabledate[1]);
					selectedValue = tabledate[ProductRef.iChatType+1];
					Log.v("ph", "initData: r = "+selectedValue);
					// A selected value of 0 counts as missing, and the row is dropped.
					if(selectedValue != 0)			//no data
						resultData.add(new DataBank(date_time,tabledate,true));
					
					break;
					default:
					
					
					for (i = 0; i < result_columns.length; i++)
					{
						tabledate[i + 1] = resultsCursor.getInt(resultsCursor.getColumnIndex(result_columns[i]));
					}
					
					selectedValue = tabledate[ProductRef.iChatType+1];
					Log.v("ph", "initData: r = "+selectedValue);
					// Rows come in ascending time, so one day's rows are consecutive and comparing
					// each date with redate finds the day boundary.
					if(DBConnection.getDateTimeFormat(resultsCursor.getString(resultsCursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT).equals(redate))
					{
						Log.v("ph", "same day");
						if(selectedValue != 0)			
						{
							ironPrevDay++;
							for(int m = 0;m<result_columns.length;++m)
								avgData[m+1] += tabledate[m+1];
						}
					}
					else
					{
						Log.v("ph", "not same day");
						// At a day boundary the previous day is flushed first. Sums are divided by
						// the count with integer division, so readings 70 and 81 give 75, and the
						// entry is labelled with redate rather than with the current row's time.
						if(ironPrevDay != 0)
						{
							for(int m = 0;m<result_columns.length;++m)
							{
								tabledate[m+1] = avgData[m+1]/ironPrevDay;
								avgData[m+1] = 0;
							}
							tabledate[1] = ProductRef.getWeight(tabledate[1]);
							date_time[0] = DBConnection.getDateTimeFormat(redate,ProductRef.DATE_FORMAT);
							date_time[1] = DBConnection.getDateTimeFormat(redate,ProductRef.TIME_FORMAT);					
							resultData.add(new DataBank(date_time,tabledate,true));
							ironPrevDay = 0;
						}
										
						redate = DBConnection.getDateTimeFormat(resultsCursor.getString(resultsCursor.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
						// The new day seeds its sums from this row only when the row's selected
						// value is non-zero.
						if(selectedValue != 0)			//no data
						{
							ironPrevDay = 1;
							for(int m = 0;m<result_columns.length;++m)
								tabledate[m+1] = avgData[m+1] = resultsCursor.getInt(resultsCursor.getColumnIndex(result_columns[m]));	
						}
					}
					
				}
				
				
			}
			// Inside the loop a day is flushed only when the next day begins, so the last day is
			// flushed here.
			if(ironPrevDay != 0&& TRENDMODE.values()[ProductRef.modeShow]!=TRENDMODE.TIME)
			{
				for(int m = 0;m<result_columns.length;++m)
					tabledate[m+1] = avgData[m+1]/ironPrevDay;
				tabledate[1] = ProductRef.getWeight(tabledate[1]);
				date_time[0] = DBConnection.getDateTimeFormat(redate,ProductRef.DATE_FORMAT);
				date_time[1] = DBConnection.getDateTimeFormat(redate,ProductRef.TIME_FORMAT);					
				resultData.add(new DataBank(date_time,tabledate,true));
			}
			resultsCursor.close();
			db.close();
				
		
	}
	@Override
	public XYMultipleSeriesDataset getChartDataset() {
		 
        // Builds one untitled series. x runs from 1 to n, so entries are evenly spaced whatever
        // their timestamps.
        String[] titles = new String[] { "" };
        List<double[]> x = new ArrayList<double[]>();
        List<double[]> values = new ArrayList<double[]>();
        double[] value =  new double[resultData.size()];
        double[] xheight =  new double[resultData.size()];
        maxRendere = 0;
        // These are start values for the running minimum and maximum; 33333 is above any reading
        // the loop expects.
        minRendere = 33333;
		for (int i = 0; i < resultData.size(); i++) {
			
		    // Stored values are tenths, so dividing by 10.0 gives the display unit. iChatType 1, 2
		    // and 3 switch to BMI, fat and visceral fat; any other value keeps weight.
		    value[i] = resultData.get(i).getWeight()/10.0;
		    if(ProductRef.iChatType==1)
		    	value[i] = resultData.get(i).getBmi()/10.0;
		    if(ProductRef.iChatType==2)
		    	value[i] = resultData.get(i).getFat()/10.0;
		    if(ProductRef.iChatType==3)
		    	value[i] = resultData.get(i).getVisfat()/10.0;
		    // Both bounds are truncated to int as they are tracked.
		    minRendere = (int)(value[i]<minRendere?value[i]:minRendere);
		    maxRendere = (int)(value[i]>maxRendere?value[i]:maxRendere);
		    Log.v("ph", "getChartDataset: i"+i+":v="+value[i]);
		    xheight[i] = i + 1;
			
		}
		// Rounds outward to tens. A maximum of 67 becomes 70 and a maximum of 70 becomes 80; a
		// minimum of 52 becomes 50.
		maxRendere = (maxRendere/10)*10+10;
		minRendere = (minRendere/10)*10;
		
		// With no entries the start values would give 33330 and 10, so both are reset to 0.
		if(resultData.size()==0)
		{
			minRendere = 0;
			maxRendere = 0;
		}
		
		Log.v("ph", "maxRendere="+maxRendere+";minRendere="+minRendere);
        values.add(value);
        x.add(xheight);
	    return buildDataset(titles, x, values);
	}
	protected static XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
		      List<double[]> yValues) {
		    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		    addXYSeries(dataset, titles, xValues, yValues, 0);
		    return dataset;
		  }
	public static void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues,
		      List<double[]> yValues, int scale) {
		    // Each title pairs with the x and y arrays at the same index. The x array's length
		    // sets how many points are added, so each y array must be at least that long.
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
        
		// Draws one amber series with filled circles, matching the single series built by
		// getChartDataset.
		XYMultipleSeriesRenderer renderer = buildRenderer(new int[] {Color.rgb(200, 150, 0)
		    		},
		    	    new PointStyle[] { PointStyle.CIRCLE});
        renderer.setPointSize((float) 5.5);
		int length = renderer.getSeriesRendererCount();
	    for (int i = 0; i < length; i++) {
	      XYSeriesRenderer rend = (XYSeriesRenderer) renderer.getSeriesRendererAt(i); 	  
	      rend.setLineWidth(5);	      
	      rend.setFillPoints(true);	      
	    }
				
		
		// The x window from 0.5 to 8.5 shows eight slots at a time. The y range comes from
		// minRendere and maxRendere, so getChartDataset must have run first.
		setChartSettings(renderer, "", "", "", 0.5, 8.5,minRendere, maxRendere, Color.BLACK,
		        Color.BLUE);
		
		String Date_before = null;
        for (int i = 0; i < resultData.size(); ++i)
        {  
            // Label positions match the x values 1 to n used in getChartDataset.
            String recentDate = resultData.get(i).getDmLable(cur_activity.getString(R.string.MD_LABLE));
            switch(TRENDMODE.values()[ProductRef.modeShow]){
            case TIME :
            	String Date_now = resultData.get(i).getDate();
                // In TIME mode only the first reading of each date gets a label. Later readings on
                // the same date get an empty label, so a date is not repeated.
                if(Date_now.equals(Date_before))
                {
                	recentDate = "";
                	renderer.addXTextLabel(i + 1, recentDate);
                }else{                    	
                	renderer.addXTextLabel(i + 1, recentDate);
                }
            	break;
            default:                   
            	renderer.addXTextLabel(i + 1, recentDate);
            }              	
            Date_before = resultData.get(i).getDate();
        }
		// Setting zero numeric x labels leaves only the text labels added above.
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
}
