/*
 * Narrows the history list to the date range held in ProductRef.startCalendar and
 * ProductRef.endCalendar by passing a parameterised BETWEEN clause on mydatetime to the parent's
 * initData.
 */
package evvavik.ui.history;

import android.app.ListActivity;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import evvavik.com.mainpage.ProductRef;

public class KwFilterHistory extends KwHistory {
	private final static String TAG = "KwFilterHistory";

	public KwFilterHistory(ListActivity app) {
		super(app);
	}

	@Override
	public void initData() {

		Calendar startDate = ProductRef.startCalendar;
		Calendar endDate = ProductRef.endCalendar;

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

		Log.v(TAG, "Filter From" + simpleDateFormat.format(startDate.getTime()));

		Log.v(TAG, "To " + simpleDateFormat.format(endDate.getTime()));

		String queryString = "mydatetime BETWEEN ? AND ?";
		// The end bound has minute precision, so ":59" is appended; an end of "10:30" becomes
		// "10:30:59" and takes in records from that last minute.
		String[] parameters = { simpleDateFormat.format(startDate.getTime()), simpleDateFormat.format(endDate.getTime()) + ":59" };
		super.initData(queryString, parameters);

	}

}
