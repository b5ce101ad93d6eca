/*
 * Writes readings straight into a database with DBConnection.saveDb, sets the static range
 * ProductRef.startCalendar and endCalendar, runs a filter history's initData and checks
 * ProductRef.resultDataAdpter. The KP and basal-thermometer filters are both checked for counting
 * the whole end minute when a stored time carries seconds.
 */
package evvavik.ui.history;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.GregorianCalendar;

import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
public class KpFilterHistoryTest {

	/** Both ends of the filter's range count, to the end of the end minute; a reading stored with seconds is no exception. */
	@Test
	public void rangeKeepsBothEndMinutes() {
		Screen screen = Screen.start();
		// The times straddle the range: 07:59:59 is a second before the start, 08:00 is the start,
		// 21:15:30 is inside the end minute, and 21:16:00 is past it; they get systonic 100 to 103
		// in that order.
		String[] times = {"2026-03-01 07:59:59", "2026-03-01 08:00", "2026-03-05 21:15:30", "2026-03-05 21:16:00"};
		for (int i = 0; i < times.length; i++) {
			ContentValues row = new ContentValues();
			row.put("mydatetime", times[i]);
			row.put("systonic", 100 + i);
			DBConnection.saveDb(screen.activity, row, "result_data_db_");
		}
		// GregorianCalendar months are zero-based, so 2 here is March, matching the stored 2026-03
		// dates.
		ProductRef.startCalendar = new GregorianCalendar(2026, 2, 1, 8, 0);
		// The end is 21:15:10, yet the 21:15:30 reading must be kept: the whole end minute counts,
		// not just up to its seconds.
		ProductRef.endCalendar = new GregorianCalendar(2026, 2, 5, 21, 15, 10);
		ProductRef.showFilterResult = false;
		new KpFilterHistory(screen.activity).initData();
		// Of 100 to 103, only 101 (08:00) and 102 (21:15:30) are inside, listed with the later
		// reading first.
		assertEquals(2, ProductRef.resultDataAdpter.getCount());
		assertEquals(102, ((DataBank) ProductRef.resultDataAdpter.getItem(0)).getSystonic());
		assertEquals(101, ((DataBank) ProductRef.resultDataAdpter.getItem(1)).getSystonic());
	}

	/** The basal thermometer's filter: a reading at 18:20:04 is inside a range that ends at 18:20. */
	@Test
	public void basalFilterKeepsTheEndMinute() {
		Screen screen = Screen.start();
		ContentValues row = new ContentValues();
		row.put("mydatetime", "2026-03-05 18:20:04");
		row.put("systonic", 3652);
		// The basal reading goes into KdRef's database, the one KdBbtFilterHistory reads, not the
		// KP one.
		DBConnection.saveDb(screen.activity, row, KdRef.getDatabaseName());
		ProductRef.startCalendar = new GregorianCalendar(2026, 2, 5, 8, 0);
		// The end has no seconds, so 18:20:00; the 18:20:04 reading still has to pass.
		ProductRef.endCalendar = new GregorianCalendar(2026, 2, 5, 18, 20);
		new KdBbtFilterHistory(screen.activity).initData();
		assertEquals(1, ProductRef.resultDataAdpter.getCount());
	}
}
