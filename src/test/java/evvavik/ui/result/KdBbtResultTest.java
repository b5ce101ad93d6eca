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
		KdResultTest.await(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		s.save(new File("target/screen/kd-bbt-result.png"));

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(KdRef.PRODUCT.BBT, KdRef.getProduct());
		assertEquals(3652, ProductRef.Systolic);
		SQLiteDatabase db = new DBConnection(s.activity, "kd_result_data_db_BBT0").getReadableDatabase();
		try (Cursor c = db.query("resultdata", new String[]{"systonic"}, null, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(3652, c.getInt(0));
		}
	}
}
