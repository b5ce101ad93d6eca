/*
 * Two tests take the basal thermometer from the carousel's front icon, hand it an NFC tag and
 * check the reading on the result page, in ProductRef and in the first row of the BBT store. One
 * tag gives the reading in C x 100. The other is an SP chip whose record holds F x 100 - 3200, so
 * the app must convert it to reach the same 3652.
 */
package evvavik.ui.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import devices.kd.D64Tag;
import devices.kd.SpChipTag;
import devices.nfc.Tags;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KdBbtResultTest {

	@Test
	public void basalThermometerTagShowsAndSavesTheReading() throws Exception {
		Screen s = Screen.start();
		s.tap(240, 572); // the front icon: the basal thermometer
		assertEquals(KdRef.PRODUCT.BBT, KdRef.getProduct());
		s.deliver(Tags.intent(new D64Tag(3652))); // 36.52 C
		// KdResultTest.await checks the condition up to 1200 times, 50 ms and one frame apart. It
		// then draws three more frames so the result page is laid out before the screenshot.
		KdResultTest.await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		s.save(new File("target/screen/kd-bbt-result.png"));

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(KdRef.PRODUCT.BBT, KdRef.getProduct());
		assertEquals(3652, ProductRef.Systolic);
		SQLiteDatabase db = new DBConnection(s.activity, "kd_result_data_db_BBT0").getReadableDatabase();
		try (Cursor c = db.query("resultdata", new String[]{"systonic"}, null, null, null, null, null)) {
			// moveToFirst fails the test if the read left the store empty.
			assertTrue(c.moveToFirst());
			assertEquals(3652, c.getInt(0));
		}
	}

	/** An SP-chip basal thermometer keeps its readings as F x 100 - 3200: the last one is shown and saved. */
	@Test
	public void spChipBasalThermometerShowsAndSavesItsReading() throws Exception {
		Screen s = Screen.start();
		s.tap(240, 572); // the front icon: the basal thermometer
		SpChipTag bbt = new SpChipTag(0x82, 512);
		bbt.set(0x20, 0x10, 9, 1, 0, 1, 0, 0, 1, 1); // KD, basal; one record, one user, standard mode; records at 0x100; user 1
		bbt.put(21, new byte[24]).put(27, new byte[20]).set(27, 1);
		bbt.set(64, 26, 12, 18, 6, 30, 0x39, 6574 & 0xFF, 6574 >> 8); // 2026-12-18 06:30, format 1, basal: 36.52 C
		s.deliver(Tags.intent(bbt));
		// The wait needs a nonzero Systolic as well as the result page.
		KdResultTest.await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal() && ProductRef.Systolic > 0);
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		// Worked: 6574 + 3200 = 9774, which is 97.74 F, and (97.74 - 32) x 5 / 9 = 36.52 C. That
		// gives 3652 in C x 100 and 9774 in F x 100, joined into one string so a failure shows
		// both.
		assertEquals("3652 9774", ProductRef.Systolic + " " + ProductRef.Diastolic);
		SQLiteDatabase db = new DBConnection(s.activity, "kd_result_data_db_BBT0").getReadableDatabase();
		try (Cursor c = db.query("resultdata", new String[]{"systonic"}, null, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(3652, c.getInt(0));
		}
	}
}
