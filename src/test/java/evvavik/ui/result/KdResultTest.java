package evvavik.ui.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import devices.kd.Kd1471Tag;
import devices.kd.SpChipTag;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KdResultTest {

	public static void await(Screen s, BooleanSupplier done) {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			s.frames(1);
		}
		s.frames(3);
	}

	@Test
	public void cbtThermometerTagShowsAndSavesTheReading() throws Exception {
		Screen s = Screen.start();
		s.tap(118, 521); // the CBT icon, second on the carousel: it turns to the front
		s.frames(60);
		assertEquals(KdRef.PRODUCT.CBT, KdRef.getProduct());
		s.tap(240, 572);
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KD.ordinal(), ProductRef.select_type);

		Kd1471Tag thermometer = new Kd1471Tag(0x62, 3680, true); // 36.80 C in memory
		s.deliver(Tags.intent(thermometer));
		await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		s.save(new File("target/screen/kd-cbt-result.png"));

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(368, ProductRef.Systolic);
		assertEquals(982, ProductRef.Diastolic);
		SQLiteDatabase db = new DBConnection(s.activity, "kd_result_data_db_CBT0").getReadableDatabase();
		try (Cursor c = db.query("resultdata", new String[]{"systonic", "diastonic"}, null, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(368, c.getInt(0));
			assertEquals(982, c.getInt(1));
			assertEquals(1, c.getCount());
		}
		s.tap(48, 745); // back: the main page
		s.tap(432, 745); // the thermometer's icon: its history
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		assertEquals(1, s.activity.getListAdapter().getCount());
	}

	/**
	 * Digital readings in data format 1 (F x 100 - 3200) are saved in C x 10 and F x 10: the first through the oral
	 * mode the app starts in, the second through the mode the first left (ear).
	 */
	@Test
	public void digitalReadingsOfFormatOneAreSaved() throws Exception {
		Screen s = Screen.start();
		s.tap(240, 572); // the front icon: the basal thermometer
		SpChipTag kd = new SpChipTag(0x82, 512);
		kd.set(0x20, 0x10, 9, 2, 0, 1, 0, 0, 1, 1); // KD, basal; two records, one user, standard mode; records at 0x100; user 1
		kd.put(21, new byte[24]).put(27, new byte[20]).set(27, 2);
		kd.set(64, 26, 12, 18, 6, 30, 0x21, 6574 & 0xFF, 6574 >> 8); // 2026-12-18 06:30, format 1, digital, ear: 97.74 F
		kd.set(66, 26, 12, 18, 6, 40, 0x22, 6660 & 0xFF, 6660 >> 8); // 06:40, oral: 98.60 F
		s.deliver(Tags.intent(kd));
		for (int i = 0; i < 4 && ProductRef.screen_type != SCREEN_TYPE.RESULT.ordinal(); i++)
			await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		for (String[] row : new String[][]{{KdRef.getDatabaseName(KdRef.MODE.EAR), "06:30", "365 977"},
				{KdRef.getDatabaseName(KdRef.MODE.ORAL), "06:40", "370 986"}}) {
			SQLiteDatabase db = new DBConnection(s.activity, row[0] + "0").getReadableDatabase();
			try (Cursor c = db.query("resultdata", new String[]{"systonic", "diastonic"}, "mydatetime=?",
					new String[]{"2026-12-18 " + row[1]}, null, null, null)) {
				assertTrue(c.moveToFirst());
				assertEquals(row[2], c.getInt(0) + " " + c.getInt(1));
			}
		}
	}

	/** A chip that answers its reads with an error status ends the read with the error toast. */
	@Test
	public void chipAnsweringReadsWithAnErrorStatusGivesTheErrorToast() throws Exception {
		Screen s = Screen.start();
		s.tap(240, 572); // the front icon: the basal thermometer
		SpChipTag kd = new SpChipTag(0x82, 0x80); // its EEPROM ends before block 0x20: reads there get 6A 82
		s.deliver(Tags.intent(kd));
		await(s, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("NFC read error", ShadowToast.getTextOfLatestToast());
	}
}
