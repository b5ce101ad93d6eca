/*
 * Feeds St15693 tag images carrying KP-format meter memory through the activity. On the KP
 * settings page, a wrapped ring of readings is read into the database, and the clock, user,
 * product and a command are written back into the tag's blocks. On the watch page, two readings
 * become history rows that open a result page.
 */
package evvavik.com.nfc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.evvavik.dev.R;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import devices.nfc.StMeterImage;
import devices.nfc.St15693Tag;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NFCVReadTaskTest {

	/**
	 * Also used by other tests. It delivers the tag, then polls every 20 ms with the screen idling
	 * while ProductRef.isReadNFCV stays true, for up to 3000 turns. It then draws three frames.
	 */
	static void present(Screen screen, St15693Tag tag) throws InterruptedException {
		screen.deliver(Tags.intent(tag));
		for (int i = 0; i < 3000 && ProductRef.isReadNFCV; i++) {
			Thread.sleep(20);
			screen.idle();
		}
		screen.frames(3);
	}

	@Test
	public void kpSettingPageReadsTheWrappedMemoryAndWritesClockAndCommandBack() throws Exception {
		Screen screen = Screen.start();
		screen.tap(240, 228); // KP to the front, then into it
		screen.frames(40);
		screen.tap(240, 572);
		screen.tap(432, 745); // history
		Steps.productSettings(screen); // the device settings
		assertEquals(SCREEN_TYPE.INIT_SETTING.ordinal(), ProductRef.screen_type);

		// user 2 of a meter that writes its settings (mode 0x06) and has stored 32 readings in its 30 places
		St15693Tag tag = new St15693Tag(0x4E, 512, 0x2345); // M24LR16E-like: two-byte block numbers
		// User 2, 30 record places and operation mode 0x06; the 32 readings below make the ring
		// wrap by two.
		StMeterImage meter = new StMeterImage(tag, StMeterImage.KP, 0, "KP-7170", 30, 2, 64 * 4, 2, 0x06);
		for (int i = 0; i < 32; i++)
			meter.kpReading(2, new GregorianCalendar(2026, 10, 1 + i % 28, 7, i), 110 + i, 70, 60 + i, false);
		present(screen, tag);

		Cursor c = new DBConnection(screen.activity, "result_data_db_0").getReadableDatabase()
				.rawQuery("select min(systonic), max(systonic), count(*) from resultdata", null);
		c.moveToFirst();
		// Readings i = 0..31 carry systolic 110 + i. With 30 places the first two (110 and 111)
		// are overwritten, which leaves 112 to 141.
		assertEquals("112 141 30", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2)); // the two oldest were overwritten
		c.close();
		assertEquals(141, ProductRef.Systolic); // the newest
		assertEquals(PID.KP.ordinal(), ProductRef.select_type);

		Calendar now = Calendar.getInstance();
		// A block is 4 bytes, so block 21 starts at byte 84, the same offset the IsoDep meter
		// uses.
		byte[] written = tag.blocks(21, 4);
		assertArrayEquals(new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
				(byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY)}, java.util.Arrays.copyOf(written, 4));
		assertEquals(2, written[7]); // the user
		assertEquals(0x10, tag.memory[21 * 4 + 22]); // KP
		// Byte 100 (block 25) gets 0x88 here, while the IsoDep path writes 0x99 at 84 + 16, the
		// same offset.
		assertEquals((byte) 0x88, tag.memory[25 * 4]); // the command: take the settings
	}

	@Test
	public void aWatchsReadingsAreShownOnItsHistory() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.ouwatch);
		St15693Tag tag = new St15693Tag();
		// Product 0x8 is the watch, and its records use the KP layout.
		new StMeterImage(tag, 0x8, 0, "KW-1000", 30, 1, 64 * 4, 1, 0x02) // product 8: the watch, holding KP records
				.kpReading(1, new GregorianCalendar(2026, 10, 1, 7, 0), 121, 81, 71, false)
				.kpReading(1, new GregorianCalendar(2026, 10, 2, 7, 0), 122, 82, 72, false);
		present(screen, tag);
		screen.frames(3);
		screen.save(new File("target/screen/kw-history.png"));
		assertEquals(PID.OUWATCH.ordinal(), ProductRef.select_type);
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		assertEquals(2, screen.activity.getListAdapter().getCount());
		// The read ends on HISTORY, not RESULT, with the success string as the latest toast.
		assertEquals(screen.activity.getString(R.string.SUCCESS), ShadowToast.getTextOfLatestToast());

		Steps.row(screen, 0); // the newest reading opens its product's result page (KpResult, its WHO bar on the left)
		screen.frames(3);
		screen.save(new File("target/screen/kw-result.png"));
		assertEquals(SCREEN_TYPE.HISTORY_TO_RESULT.ordinal(), ProductRef.screen_type);
		float[] hsv = new float[3];
		Color.colorToHSV(screen.picture().getPixel(6, 400), hsv);
		// The check only needs a dark pixel near the left edge (HSV value below 0.2), which is
		// where the result page's bar is drawn.
		assertTrue(hsv[2] < 0.2f);
	}
}
