/*
 * Picks KP and reads a simulated blood pressure meter tag holding one reading. It checks the
 * result page and the single row in the KP store. It then walks from the history through the trend
 * chart to the WHO page, saving a screenshot of each.
 */
package evvavik.ui.result;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.GregorianCalendar;

import devices.nfc.StMeterImage;
import devices.nfc.St15693Tag;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpResultTest {

	@Test
	public void pickKpPresentTheMeterResultSavedThenWhoChart() throws Exception {
		Screen screen = Screen.start();
		screen.tap(240, 228); // KP, at the back of the carousel, turns to the front
		screen.frames(40);
		screen.tap(240, 572);
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KP.ordinal(), ProductRef.select_type);

		// GregorianCalendar months count from 0, so month 11 is December and the stored row reads
		// 2026-12-18 09:05.
		StMeterImage meter = StMeterImage.kp(new St15693Tag(), 1)
				.kpReading(1, new GregorianCalendar(2026, 11, 18, 9, 5), 152, 96, 77, false);
		screen.deliver(Tags.intent(meter.tag()));
		// Polls for up to about a minute while the NFC read flag is set.
		for (int i = 0; i < 3000 && ProductRef.isReadNFCV; i++) {
			Thread.sleep(20);
			screen.idle();
		}
		screen.frames(5);
		screen.save(new File("target/screen/kp-result.png"));
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(152, ProductRef.Systolic);

		SQLiteDatabase db = new DBConnection(screen.activity, "result_data_db_0").getReadableDatabase();
		Cursor c = db.rawQuery("select mydatetime, systonic, diastonic, heartrate from resultdata", null);
		// Exactly one row, since the tag holds one reading.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("2026-12-18 09:05 152/96 77", c.getString(0) + " " + c.getInt(1) + "/" + c.getInt(2) + " " + c.getInt(3));
		c.close();

		screen.tap(48, 745); // back to the main page
		screen.tap(432, 745); // the KP icon: history
		screen.save(new File("target/screen/kp-history.png"));
		screen.tap(240, 115); // data: trend
		screen.save(new File("target/screen/kp-trend.png"));
		screen.tap(432, 745); // WHO
		screen.save(new File("target/screen/kp-who.png"));
		// Only the last screen is asserted; the pages before it are checked through the
		// screenshots.
		assertEquals(SCREEN_TYPE.TREND_WHO.ordinal(), ProductRef.screen_type);
	}
}
