/*
 * A bath thermometer tag read from the front product must reach the result page as the NFC bath
 * type. Its water temperatures are stored in F x 1000, and the app's default alarms are written
 * back to the tag. A body thermometer tag delivered next must go to the separate CBT store, in C x
 * 10.
 */
package evvavik.ui.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import devices.kd.BathThermometer;
import devices.kd.Kd1471Tag;
import devices.nfc.Tags;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KdNfcBathResultTest {

	@Test
	public void bathThermometerShowsTheWaterTemperaturesAndTakesTheAlarms() throws Exception {
		Screen s = Screen.start();
		s.tap(240, 572);
		BathThermometer bath = new BathThermometer(3850, 4000, 3600, 4200, 3500); // C x 100
		s.deliver(Tags.intent(bath));
		KdResultTest.await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		s.save(new File("target/screen/kd-bath-result.png"));

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(KdRef.PRODUCT.NFC, KdRef.getProduct());
		assertEquals(KdRef.TYPE.BATH, KdRef.getType());
		assertEquals(101300, ProductRef.Pulse); // 38.50 C is 101.3 F, in F x 1000
		SQLiteDatabase db = new DBConnection(s.activity, "kd_result_data_db_NFCBATH0").getReadableDatabase();
		try (Cursor c = db.query("resultdata", new String[]{"heartrate", "diastonic", "systonic"}, null, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(101300, c.getInt(0));
			// 40.00 C is 104.0 F and 36.00 C is 96.8 F, so they are stored as 104000 and 96800 in
			// F x 1000.
			assertEquals(104000, c.getInt(1));
			assertEquals(96800, c.getInt(2));
		}
		// the thermometer took the app's default alarms: 96.8 F and 100.4 F
		assertEquals(3600, bath.alarmC100(0));
		// The alarms read back in C x 100: 100.4 F is 38.00 C, which gives 3800.
		assertEquals(3800, bath.alarmC100(1));

		// The CBT store is opened before the second tag so that the wait below can count its rows.
		SQLiteDatabase cbt = new DBConnection(s.activity, "kd_result_data_db_CBT0").getReadableDatabase();
		s.deliver(Tags.intent(new Kd1471Tag(0x62, 3680, true))); // then a body thermometer (D62): the body store
		// the read shows the reading before it saves it: wait for the row
		KdResultTest.await(s, () -> ProductRef.Systolic == 368 && DatabaseUtils.queryNumEntries(cbt, "resultdata") > 0);
		db = cbt;
		try (Cursor c = db.query("resultdata", new String[]{"systonic"}, null, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			// The tag's 36.80 C is kept as 368, in C x 10, unlike the bath readings in F x 1000.
			assertEquals(368, c.getInt(0));
		}
	}
}
