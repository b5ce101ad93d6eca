package evvavik.com.nfc.st;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.GregorianCalendar;

import devices.nfc.StMeterImage;
import devices.nfc.StNdefTag;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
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
		try (Cursor c = new DBConnection(s.activity, "result_data_db_0").getReadableDatabase()
				.rawQuery("select count(*), min(systonic), max(systonic) from resultdata", null)) {
			c.moveToFirst();
			assertEquals("3 120 122", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
		}
	}
}
