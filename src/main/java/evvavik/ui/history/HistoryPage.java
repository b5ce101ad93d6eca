/*
 * Base history page giving empty implementations of every HistoryInterface method, plus a text
 * buffer, dataStr, that subclasses build and read back.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.ListView;

import java.util.Vector;

import evvavik.pub.DataBank;

public class HistoryPage implements HistoryInterface {

	/**
	 * These are static, so all pages share one result list, database handle and activity.
	 */
	static Vector<DataBank> resultData;
	static ListActivity context;
	static SQLiteDatabase db;
	private String dataStr;
	
	/**
	 * Replaces the shared static activity, so the most recently constructed page's activity is the
	 * one every page then uses.
	 */
	public HistoryPage(ListActivity context) {
		HistoryPage.context=context;
	}
	
	public void initData(){
		
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) {
		
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	@Override
	public void busIdelFunction(Messenger mBTSendMessenger, Message msg)
			throws RemoteException {
	}

	@Override
	public void dataEncoderFunction(Messenger mBTSendMessenger, Message msg)
			throws RemoteException {
	}

	@Override
	public void handsetDetectFunction(Messenger mBTSendMessenger, Message msg) {
		
	}

}
