/*
 * Default page where every interface method is empty except initData, which refreshes the static
 * time table from the clock and the ProductRef alarm settings. Its static fields (activity, scale,
 * time table, adapter) are shared by all subclasses and instances, so whichever page last assigns
 * them sets them for all.
 */
package evvavik.ui.transfer;

import android.app.ListActivity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Date;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;

public class TransferPage implements TransferInterface{
	static ListActivity curActivity;
	static float scale = 1;
	
	/**
	 * Rows: [0] year, month, day; [1] current hour and minute; [2] to [5] alarms 1 to 4 as hour
	 * and minute; [6] is not changed by initData.
	 */
	static int[][] time = { { 2011, 10, 21 }, { 12, 12 }, { 8, 0 }, { 12, 0 }, { 16, 0 }, { 20, 0 }, { 3, 0 } };
	
	String msg = "";
	String title = "";
	
	public static BaseAdapter lanAdpter;
		
	Handler handler = new Handler();

	/**
	 * The parameters are not stored here; KpmTransfer assigns curActivity itself.
	 */
	@Override
	public void initData(ListActivity curActivity1, float scale) {
	
	
		time[2][0] = ProductRef.ALARM1_HR;
		time[2][1] = ProductRef.ALARM1_MIN;
		time[3][0] = ProductRef.ALARM2_HR;
		time[3][1] = ProductRef.ALARM2_MIN;
		time[4][0] = ProductRef.ALARM3_HR;
		time[4][1] = ProductRef.ALARM3_MIN;
		time[5][0] = ProductRef.ALARM4_HR;
		time[5][1] = ProductRef.ALARM4_MIN;
		Date date=new Date();
		// java.util.Date counts years from 1900 and months from 0, hence the offsets; for example,
		// a getMonth of 0 becomes month 1.
		time[0][0] = date.getYear()+1900;
		time[0][1] = date.getMonth()+1;
		time[0][2] = date.getDate();
		time[1][0] = date.getHours();
		time[1][1] = date.getMinutes();
	}

	@Override
	public void doDraw(Canvas canvas) {
	
	}

	@Override
	public void dataEncoderFunction(EvvaVikActivity curActivity1,Messenger mMessengerBLE, android.os.Message msg1) throws RemoteException {
	
	}

	@Override
	public void handsetDetectFunction(EvvaVikActivity curActivity1,Messenger mMessengerBLE, android.os.Message msg1) throws RemoteException {
	
	}

	@Override
	public void busIdelFunction(EvvaVikActivity curActivity1,Messenger mMessengerBLE, android.os.Message msg1) throws RemoteException {
	
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {	
	}	
}
