/*
 * Shows the logged-in user's message history as a selectable list. It resets the selection map and
 * deleting flag, opens the user's result database, and has DBMessagerHistory load the messages. It
 * then binds an adapter built from four message lists kept in SharedPrefsUtil.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.util.SparseBooleanArray;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.mat.DBMessagerHistory;
import evvavik.com.mat.MessagerHistoryListViewDel;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

public class MatMessageHistory extends HistoryPage {

	DBMessagerHistory dbMessagerHistory = new DBMessagerHistory();

	public MatMessageHistory(ListActivity ac) {
		super(ac);
	}

	@Override
	public void initData() {
		// A new map is created so that no selections carry over from an earlier visit.
		SharedPrefsUtil.messagerIsSelected = new SparseBooleanArray();
		db = new DBConnection(context, "result_data_db"
				+ "_"
				+ SharedPrefsUtil.getValue(context, "userid",
						0)).getReadableDatabase();
		// These calls run before the adapter is built, which reads the lists they load.
		dbMessagerHistory.ContactsDb(context);
		dbMessagerHistory.db();
		SharedPrefsUtil.messagerIsDeleting = false;
		ProductRef.resultDataAdpter = new MessagerHistoryListViewDel.MyAdapter(
				context, SharedPrefsUtil.messagerHistoryMsg,
				SharedPrefsUtil.messagerHistoryFrom,
				SharedPrefsUtil.messagerHistoryDate,
				SharedPrefsUtil.messagerHistoryTime);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}
}
