/*
 * Drives the KP settings page with an IsoDep meter image holding two readings. The app must read
 * both into its database and show the newer one, and write the phone's clock, the user and a
 * command byte back into the meter. It must also follow a records' start that lies beyond the
 * first 256 bytes.
 */
package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.GregorianCalendar;

import devices.nfc.IsoDepMemoryTag;
import devices.nfc.Tags;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpWriteTaskTest {

	@Test
	public void kpSettingsPageReadsTheIsoDepMeterAndWritesItsClock() throws Exception {
		Screen screen = Screen.start();
		// The first tap brings KP to the carousel's front, and 40 frames pass before the front
		// icon, the history icon and the settings steps are tapped.
		screen.tap(240, 228); // KP to the front, into it, its history, its settings
		screen.frames(40);
		screen.tap(240, 572);
		screen.tap(432, 745);
		Steps.productSettings(screen);
		assertEquals(SCREEN_TYPE.INIT_SETTING.ordinal(), ProductRef.screen_type);

		IsoDepMemoryTag meter = IsoDepMemoryTag.kp("KP-6860", 0x6, 20, 1, 160,
				IsoDepMemoryTag.kpRecord(new GregorianCalendar(2026, 11, 17, 20, 15), 121, 79, 66, false),
				IsoDepMemoryTag.kpRecord(new GregorianCalendar(2026, 11, 18, 7, 40), 133, 85, 72, true));
		screen.deliver(Tags.intent(meter));
		// The read runs off the test thread, so each turn sleeps 20 ms and lets the screen idle.
		// This goes on for up to 3000 turns, about a minute, and stops once the result page shows.
		for (int i = 0; i < 3000 && ProductRef.screen_type != SCREEN_TYPE.RESULT.ordinal(); i++) {
			Thread.sleep(20);
			screen.idle();
		}
		screen.frames(3);
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(133, ProductRef.Systolic);
		Cursor c = new DBConnection(screen.activity, "result_data_db_0").getReadableDatabase()
				.rawQuery("select count(*), max(mydatetime) from resultdata", null);
		c.moveToFirst();
		// There are two rows, and the latest stored time is the second record's, which is also the
		// reading shown (133).
		assertEquals("2 2026-12-18 07:40", c.getInt(0) + " " + c.getString(1));
		c.close();

		Calendar now = Calendar.getInstance();
		// The clock at byte 84 is year − 2000, month + 1 (Calendar months start at 0), day and
		// hour, built from the same Calendar fields.
		assertArrayEquals(new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
				(byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY)}, meter.bytes(84, 4));
		assertEquals(1, meter.memory[84 + 7]); // the user
		assertEquals((byte) 0x99, meter.memory[84 + 16]); // the command: take the settings
	}

	/** The records' start is two bytes: records past the tag's first 256 bytes are read there. */
	@Test
	public void recordsPastTheFirst256BytesAreRead() throws Exception {
		Screen screen = Screen.start();
		screen.tap(240, 228);
		screen.frames(40);
		screen.tap(240, 572);
		screen.tap(432, 745);
		Steps.productSettings(screen);
		// This is the same meter as in the first test, except that 300 replaces 160. That value is
		// past one byte, so the records must be found through a two-byte start.
		screen.deliver(Tags.intent(IsoDepMemoryTag.kp("KP-6860", 0x6, 20, 1, 300,
				IsoDepMemoryTag.kpRecord(new GregorianCalendar(2026, 11, 17, 20, 15), 121, 79, 66, false),
				IsoDepMemoryTag.kpRecord(new GregorianCalendar(2026, 11, 18, 7, 40), 133, 85, 72, true))));
		for (int i = 0; i < 3000 && ProductRef.screen_type != SCREEN_TYPE.RESULT.ordinal(); i++) {
			Thread.sleep(20);
			screen.idle();
		}
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(133, ProductRef.Systolic);
	}
}
