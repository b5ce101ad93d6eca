/*
 * Robolectric tests that hand an ST25DV16K tag holding blood-pressure readings in its NDEF message
 * to the running screen, then check the result page, the saved rows and the KP history.
 * Screen.start launches the activity, and deliver passes each tag intent to it. Decoded values
 * land in static ProductRef fields, and readings are stored in the resultdata table of
 * result_data_db_0. The second test first reads a KP NFC-V meter, so the history holds readings
 * from both kinds of tag.
 */
package evvavik.com.nfc.st;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.widget.ListAdapter;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.GregorianCalendar;

import devices.nfc.St15693Tag;
import devices.nfc.StMeterImage;
import devices.nfc.StNdefTag;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.ui.Steps;
import evvavik.ui.history.KpFilterHistory;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ST25DV16KReaderTest {

	@Test
	public void kpMeterOnAnSt25dv16kShowsItsNewestReadingAndSavesEachOnce() throws Exception {
		Screen s = Screen.start();
		StNdefTag tag = new StNdefTag(0x26, 512, 0x1616L); // ST25DV16K
		StMeterImage meter = StMeterImage.kp(tag, 1).ndef();
		for (int i = 0; i < 3; i++)
			meter.kpReading(1, new GregorianCalendar(2026, 10, 2 + i, 8, 15), 120 + i, 80, 70 + i, false);
		s.deliver(Tags.intent(tag));
		s.deliver(Tags.intent(tag)); // the same readings again

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KP.ordinal(), ProductRef.select_type);
		assertEquals(0, tag.frames); // all of it came in the NDEF message
		assertEquals("122 80 72", ProductRef.Systolic + " " + ProductRef.Diastolic + " " + ProductRef.Pulse);
		assertEquals("26-11-4 8:15", ProductRef.resultDate + " " + ProductRef.resultTime);
		// The count, minimum and maximum of systonic prove each of the three readings was saved
		// exactly once.
		try (Cursor c = new DBConnection(s.activity, "result_data_db_0").getReadableDatabase()
				.rawQuery("select count(*), min(systonic), max(systonic) from resultdata", null)) {
			c.moveToFirst();
			assertEquals("3 120 122", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
		}
	}

	/** Its readings stand in the KP history and its date filter by their dates, beside a KP NFC-V meter's. */
	@Test
	public void kpReadingsOfAnSt25dv16kAreListedAndFilteredByDate() throws Exception {
		Screen s = Screen.start();
		Steps.pick(s, R.drawable.main_kp);
		s.deliver(Tags.intent(StMeterImage.kp(new St15693Tag(), 1)
				.kpReading(1, new GregorianCalendar(2026, 11, 18, 9, 5), 152, 96, 77, false).tag()));
		// Polls up to 1200 times at 50 ms while the NFC-V read is still running, idling the looper
		// each time, so the second tag arrives only after the first is done.
		for (int i = 0; i < 1200 && ProductRef.isReadNFCV; i++) {
			Thread.sleep(50);
			s.idle();
		}
		StNdefTag tag = new StNdefTag(0x26, 512, 0x1616L);
		StMeterImage.kp(tag, 1).ndef().kpReading(1, new GregorianCalendar(2026, 6, 7, 19, 0), 121, 80, 70, false);
		s.deliver(Tags.intent(tag));
		s.tap(48, 745); // back to the main page, then its history
		Steps.tapIcon(s, R.drawable.main_kp);
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		ListAdapter list = s.activity.getListAdapter();
		assertEquals(2, list.getCount());
		// The December reading (152) comes before the July one (121).
		assertEquals("152 121", ((DataBank) list.getItem(0)).getSystonic() + " " + ((DataBank) list.getItem(1)).getSystonic());

		// Month index 6 is July, so the window from 1 to 31 July 23:59 admits only the 121
		// reading.
		ProductRef.startCalendar = new GregorianCalendar(2026, 6, 1, 0, 0);
		ProductRef.endCalendar = new GregorianCalendar(2026, 6, 31, 23, 59);
		ProductRef.showFilterResult = false;
		new KpFilterHistory(s.activity).initData();
		assertEquals(1, ProductRef.resultDataAdpter.getCount());
		assertEquals(121, ((DataBank) ProductRef.resultDataAdpter.getItem(0)).getSystonic());
	}
}
