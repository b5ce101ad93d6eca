/*
 * Builds a trend chart of body measurements from the user's "resultdata" table, averaged over a
 * period picked by ProductRef.modeShow. initData queries and groups the rows into resultData.
 * getChartDataset then picks the measurement to plot via ProductRef.iChatType and derives the
 * rounded Y range. getRenderer uses that range and resultData to lay out date labels. So initData,
 * getChartDataset and getRenderer must run in that order.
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

public class KbTrend extends TrendPage {

	public void initData(ListActivity act) 
	{		
		cur_activity = act;
		
		db = new DBConnection(act, "kb_result_data_db_" + ProductRef.userId).getReadableDatabase();
		
		String [] CheckItems ={"AVG(year)","AVG(month)","AVG(day)","AVG(hour)","mydatetime"};
		// Rows are compared by calendar date. A row is kept when the number of days from its date
		// to today is between 0 and the limit, so a future-dated row gives a negative difference
		// and is dropped.
		String WHERE = "JULIANDAY(DATE('now')) - JULIANDAY(DATE(mydatetime)) < CAST(? AS INTEGER) AND JULIANDAY(DATE('now')) - JULIANDAY(DATE(mydatetime)) >= 0";
		String[] WHERE_args = { "8"};
		String GP = "";
		Log.v("ph","initData: modeShow="+ProductRef.modeShow); 
		// Mode 1 spans 30 days and groups by day-of-year parity joined with weekday. Mode 2 spans
		// 90 days by week and year, mode 3 spans 360 days by month and year, and any other mode
		// spans 8 days by day and year.
		switch(ProductRef.modeShow){
		case 1:
			WHERE_args[0]="30";
			GP = "(STRFTIME('%j', mydatetime)&1)||(STRFTIME('%w', mydatetime))";
			break;
		case 2:
			WHERE_args[0]="90";
			GP = "STRFTIME('%W', mydatetime)||STRFTIME('%Y', mydatetime)";	
			break;
		case 3:
			WHERE_args[0]="360";
			GP = "STRFTIME('%m', mydatetime)||STRFTIME('%Y', mydatetime)";		
			break;
		default:
			GP = "STRFTIME('%j', mydatetime)||STRFTIME('%Y', mydatetime)";		
			break;			
		}
		
		// mydatetime is not aggregated, so SQLite takes its value from one row of each group.
		Cursor RC = db.query("resultdata", CheckItems, WHERE, WHERE_args, GP , null, "mydatetime ASC");		
		
		resultData = new Vector<DataBank>();
		 
		// The array is reused for every row. Slots 1 to 5 are overwritten per row, slots 6 to 9
		// stay 0, and v[0] is fed back through ProductRef.getWeight, so it carries over from the
		// previous row.
		int v[] = { 0, 0,0, 0,0,0,0,0,0,0};

		while (RC.moveToNext())
		{			
			date_time[0] = DBConnection.getDateTimeFormat(RC.getString(RC.getColumnIndex("mydatetime")),ProductRef.DATE_FORMAT);
			date_time[1] = DBConnection.getDateTimeFormat(RC.getString(RC.getColumnIndex("mydatetime")),ProductRef.TIME_FORMAT);
			
			for(int i=0;i<5;i++)
				v[i+1] = RC.getInt(RC.getColumnIndex(CheckItems[i]));
						
			v[0] = ProductRef.getWeight(v[0]);
			Log.v("ph","initData: r="+v[1]);
			resultData.add( new  DataBank(date_time, v, true));
		}

		RC.close();
		db.close();	
	}
	
	
	@Override
	public XYMultipleSeriesDataset getChartDataset() {

		String[] titles = new String[] { "" };
		List<double[]> x = new ArrayList<double[]>();
		List<double[]> values = new ArrayList<double[]>();
	
		double[] val = new double[resultData.size()];
		double[] index = new double[resultData.size()];

		// These sentinels let the first value set both limits.
		maxRendere = 0;
		minRendere = 33333;
		
		for (int i = 0; i < resultData.size(); i++) {
			val[i] = (double) resultData.get(i).getWeight()/ 10.0;	
			if(ProductRef.iChatType==1)val[i] = (double) resultData.get(i).getBmi()/ 10.0;
			if(ProductRef.iChatType==2)val[i] = (double) resultData.get(i).getFat()/ 10.0;
			if(ProductRef.iChatType==3)val[i] = (double) resultData.get(i).getVisfat()/ 10.0;
			// The limits are truncated to int after each comparison.
			minRendere = (int) (val[i]<minRendere?val[i]:minRendere);
			maxRendere = (int) (val[i]>maxRendere?val[i]:maxRendere);
			Log.v("ph","getChartDataset: i"+i+":v="+val[i]);
			index[i] = i + 1;
		}
		
		// Example: values 63.4 to 71.8 give limits 63 and 71, then a min of 60 and a max of
		// (71/10)*10+10 = 80.
		maxRendere = ((maxRendere/10)*10)+10;	//upper range roundup
		minRendere = (minRendere/10)*10;			//lower range round down
		
		// Without this reset, an empty list would leave max 10 and min 33330.
		if(resultData.size()==0){minRendere = 0;maxRendere=0;}
		
		Log.v("ph","maxRendere="+maxRendere+";minRendere="+minRendere);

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
		
		XYMultipleSeriesRenderer renderer = buildRenderer(new int[] { Color.rgb(200,150,0)}, new PointStyle[] { PointStyle.CIRCLE });
		renderer.setPointSize(5.5f);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = (XYSeriesRenderer) renderer
					.getSeriesRendererAt(i);
			r.setLineWidth(5f);
			r.setFillPoints(true);
		}

		// The X window is fixed at 0.5 to 8.5, so about eight of the points at X = 1..n are in
		// view.
		setChartSettings(renderer, "", "", "", 0.5, 8.5, minRendere, maxRendere, Color.BLACK,Color.BLUE);
		
		
		String lastDate = null;
		for (int k = 0; k < resultData.size(); k++) {
			
			String dmLable=resultData.get(k).getDmLable(cur_activity.getString(R.string.MD_LABLE));
			
			// modeShow must be a valid TRENDMODE ordinal. In TIME mode a label is shown only when
			// the date differs from the previous record's; the first record is compared with null
			// and always gets a label.
			switch(TRENDMODE.values()[ProductRef.modeShow]){
				case TIME:
					if(resultData.get(k).getDate().equals(lastDate)==false){
						renderer.addXTextLabel(k + 1, dmLable);		//xlable	 
					}else{
						renderer.addXTextLabel(k + 1, "");			//xlable	 
					}
					break;
				default:
					renderer.addXTextLabel(k + 1, dmLable);			//xlable	 
					break;
			}
			lastDate = resultData.get(k).getDate();	
		}
		// Zero numeric X labels leaves only the text labels added above.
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

}
