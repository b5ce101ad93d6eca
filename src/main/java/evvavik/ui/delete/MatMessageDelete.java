/*
 * Sets up the delete-mode list for message history. initData raises the shared messagerIsDeleting
 * flag, opens the per-user result database and runs the DBMessagerHistory loading calls. It then
 * builds a MessagerHistoryListViewDel adapter from the shared message, sender, date and time
 * fields and sets it on the ListActivity and in ProductRef.resultDataAdpter.
 */
package evvavik.ui.delete;

import android.app.ListActivity;

import evvavik.com.mainpage.ProductRef;
import evvavik.com.mat.DBMessagerHistory;
import evvavik.com.mat.MessagerHistoryListViewDel;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;

public class MatMessageDelete extends DeletePage{

	public MatMessageDelete(ListActivity context) {
		super(context);
	}
    DBMessagerHistory dbMessagerHistory = new DBMessagerHistory();
    
	public void initData() {
		SharedPrefsUtil.messagerIsDeleting=true;
		db = new DBConnection(context,"result_data_db_"+SharedPrefsUtil.getValue(context, "userid", 0)).getReadableDatabase();

		dbMessagerHistory.ContactsDb(context);
		dbMessagerHistory.db();

		ProductRef.resultDataAdpter = new MessagerHistoryListViewDel.MyAdapter(context, SharedPrefsUtil.messagerHistoryMsg, SharedPrefsUtil.messagerHistoryFrom, SharedPrefsUtil.messagerHistoryDate, SharedPrefsUtil.messagerHistoryTime);
		context.setListAdapter(ProductRef.resultDataAdpter);
	}
}
