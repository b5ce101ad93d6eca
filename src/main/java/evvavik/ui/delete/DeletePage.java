/*
 * Base delete page whose context, connection and result list are static, so subclasses fill them
 * and they are shared by every page.
 */
package evvavik.ui.delete;

import android.app.ListActivity;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;

import java.util.Vector;

import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class DeletePage implements DeleteInterface{

	/**
	 * This is set by each constructor, so the last page built wins.
	 */
	static ListActivity context;
	static DBConnection dbCreater;
	static SQLiteDatabase db;
	static Vector<DataBank> resultData;
	
	public DeletePage(ListActivity context) {
		DeletePage.context = context;
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
	}

	@Override
	public void initData() {
		
	}

}
