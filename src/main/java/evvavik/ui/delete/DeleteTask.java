/*
 * Deletes in the background the adapter rows marked in ProductRef.isSelected, taking the adapter
 * from ProductRef.resultDataAdpter. It reports percent progress to MyDialog and stops early once
 * ProductRef.stopDelete is set. At the end it closes the dialog and sets the screen type to
 * HISTORY. The database is chosen by product type and user id.
 */
package evvavik.ui.delete;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ke.KeRef;
import evvavik.ki.KiRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;

public class DeleteTask  extends AsyncTask<Context,Integer,Void> {
	private BaseAdapter deleteAdpter;
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The adapter is captured on the UI thread before doInBackground reads it.
		deleteAdpter = ProductRef.resultDataAdpter;

	}
	@Override
	protected Void doInBackground(Context... params) {
		Context context = params[0];
		DBConnection dbconnection = null;
		
		// ProductRef.select_type is used as an index into PID. An unmatched type returns without
		// deleting anything.
		switch(PID.values()[ProductRef.select_type]) {
		case KI:
			dbconnection=new DBConnection(context, "ki_result_data_db_"+KiRef.MODE.values()[KiRef.SelectMode].toString()+ProductRef.userId);
			break;
		case KE:
			dbconnection=new DBConnection(context, "ke_result_data_db_"+KeRef.MODE.values()[KeRef.SelectMode].toString()+ProductRef.userId);
			break;
		case KD:
			dbconnection=new DBConnection(context, KdRef.getDatabaseName()+ProductRef.userId);
			break;
		case KG:
			dbconnection=new DBConnection(context, "kg_result_data_db_"+ProductRef.userId);
			break;
		case KP:
			dbconnection=new DBConnection(context, "result_data_db_"+ProductRef.userId);
			break;
		case KB:
			dbconnection=new DBConnection(context, "kb_result_data_db_"+ProductRef.userId);
			break;
		// Each OUWATCH item names its own database, so the connection is reopened when that name
		// changes. Whatever is open is closed after the loop.
		case OUWATCH:
			dbconnection = null;
			SQLiteDatabase db = null;
			for (int i = 0; i < deleteAdpter.getCount(); i++) {
				if (ProductRef.isSelected.get(i)) {
					DataBank data = (DataBank) deleteAdpter.getItem(i);
					if (dbconnection == null || dbconnection.getDatabaseName() != data.getDbName()) {
						if (db != null)
							db.close();
						if (dbconnection != null)
							dbconnection.close();
						dbconnection = new DBConnection(context, data.getDbName());
						db = dbconnection.getReadableDatabase();
					}
					// The row is matched by the item's id in table resultdata.
					db.delete("resultdata", "id = ?", new String[] {
							String.valueOf(((DataBank) deleteAdpter.getItem(i)).getId()) });
				}
				// Integer percent: with 4 items, after the second one it is 100*2/4 = 50.
				publishProgress(100 * (i + 1) / deleteAdpter.getCount());
				// The stop flag is checked only after the current item is handled, so that item's
				// delete is always done.
				if (ProductRef.stopDelete)
					break;
			}
			if (db != null)
				db.close();
			if (dbconnection != null)
				dbconnection.close();
			return null;
		default:
			return null;

		}

		// All other products delete through the one connection chosen above.
		SQLiteDatabase db = null;

		db = dbconnection.getReadableDatabase();
		for (int i = 0; i < deleteAdpter.getCount(); i++) {
			if (ProductRef.isSelected.get(i)) {
				db.delete("resultdata", "id = ?",
						new String[] { String.valueOf(((DataBank) deleteAdpter
								.getItem(i)).getId()) });
			}

			publishProgress(100 * (i + 1) / deleteAdpter.getCount());
			if (ProductRef.stopDelete)
				break;
		}
		db.close();
		return null;
	}
	/**
	 * Counts rows with this uid in the KD result database and returns true when there is at most
	 * one.
	 */
	private static boolean isDeleteImg(String uid) {
		boolean isRtn = false;
		String dbName = KdRef.getDatabaseName()+ProductRef.userId;
	    DBConnection dbCreater = new DBConnection(EvvaVikActivity.activity, dbName);
		SQLiteDatabase db = dbCreater.getWritableDatabase();
        Cursor cursor = db.query("resultdata", null, "uid = ?", new String[] {uid }, null, null, "mydatetime DESC , id DESC");
		Log.d("IMGname", "Count:"+cursor.getCount() +", dbname:"+dbName);
		if (cursor.getCount() <= 1) {
			isRtn = true;
		} else {
			isRtn = false;
		}
		return isRtn;
	}

	/**
	 * Blanks the uid and zeroes the temperature of every KD row with this uid, leaving the rows in
	 * place.
	 */
	public static void removeDBImgData(String uid) {
		String dbName = KdRef.getDatabaseName()+ProductRef.userId;
	    DBConnection dbCreater = new DBConnection(EvvaVikActivity.activity, dbName);
		SQLiteDatabase db = dbCreater.getWritableDatabase();
		ContentValues cv =new ContentValues();
		cv.put("uid", "");
		cv.put("temperature", 0);
		db.update("resultdata", cv,  "uid =?", new String[]{uid});
		db.close();
		dbCreater.close();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is the percent passed to publishProgress.
		MyDialog.setProgressPercent(values[0]);
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// This runs on the UI thread after doInBackground returns, including after an early stop.
		MyDialog.cancel();
		ProductRef.screen_type = SCREEN_TYPE.HISTORY.ordinal();
	}
	
}
