/*
 * Delivers a D64 basal tag and then a D83 axillary tag from the carousel. The D83 must open the KD
 * result page in the CBT product and axillary mode, and each reading must be saved only in its own
 * product's database.
 */
package evvavik.com.nfc;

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
import devices.kd.D83Tag;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ui.result.KdResultTest;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NFCAReadTaskTest {

	@Test
	public void d83AxillaryTagOnTheCarouselOpensTheKdResult() throws Exception {
		Screen s = Screen.start();
		// The D64 reading goes first so that the BBT database holds one row. The final count then
		// shows the D83 added nothing to it.
		s.deliver(Tags.intent(new D64Tag(3652))); // a basal reading first: the D83 is not one
		KdResultTest.await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		s.tap(48, 745); // back
		D83Tag tag = new D83Tag(0x02, 36.6); // KD-3120 axillary sensor at 36.6 C
		s.deliver(Tags.intent(tag));
		KdResultTest.await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		s.save(new File("target/screen/kd-d83-result.png"));

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KD.ordinal(), ProductRef.select_type);
		assertEquals(KdRef.PRODUCT.CBT, KdRef.getProduct());
		assertEquals(KdRef.MODE.AXILLARY.ordinal(), ProductRef.KdRfcType);
		// 36.6 C is kept times 10 as 366, and the delta of 1 allows for rounding of the double.
		assertEquals(366, ProductRef.Systolic, 1);
		SQLiteDatabase db = new DBConnection(s.activity, "kd_result_data_db_CBT0").getReadableDatabase();
		try (Cursor c = db.query("resultdata", new String[]{"systonic", "heartrate"}, null, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(ProductRef.Systolic, c.getInt(0));
			// Here the heartrate column stores the KD mode, so the axillary mode is checked
			// through it.
			assertEquals(KdRef.MODE.AXILLARY.ordinal(), c.getInt(1));
		}
		db = new DBConnection(s.activity, "kd_result_data_db_BBT0").getReadableDatabase();
		try (Cursor c = db.query("resultdata", null, null, null, null, null, null)) {
			assertEquals(1, c.getCount()); // the D64's alone
		}
	}
}
