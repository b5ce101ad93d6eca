/*
 * Sends two readings in a row from one simulated KS-4520 station after BLEKS4520TaskTest.connect
 * has linked it. It checks that the second reading replaces the first on the result page, that
 * both are saved as rows and that the second announcement is spoken whole. until is shared with
 * other classes and steps frames, the main looper's clock and wall time together.
 */
package evvavik.com.bluetooth;

import static evvavik.com.bluetooth.BLEKS4520TaskTest.connect;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import devices.ble.Ks4520;
import devices.clock.WorkerSleepsRealTime;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import host.Screen;

/** A KS-4520 station's readings one after another (a class of its own: the app keeps its state in statics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class)
public class Ks4520ReadingsTest {

	static void until(Screen screen, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			screen.frames(1);
			// Each pass renders a frame, advances the main looper 50 ms so delayed messages run,
			// and sleeps 50 ms for the app's worker threads; after 1200 passes it gives up
			// silently and the caller's checks fail.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the phone's clock runs: sounds end
			Thread.sleep(50);
		}
	}

	/** two readings in a row: each is shown, saved and spoken in full */
	@Test
	public void twoReadingsInARowAreEachShownSavedAndSpoken() throws Exception {
		Ks4520 station = new Ks4520("C0:45:20:00:00:02");
		Screen screen = connect(station);
		station.measure(0x01, 3745); // ear, 37.45 C
		// 37.45 C is shown as 375, rounded half up to tenths, just as 3598 becomes 360 below.
		until(screen, () -> ProductRef.Systolic == 375 && ProductRef.VoiceTaskStop && screen.speaker.names().contains("english_celsius"));
		// The count of clips spoken so far marks where the second announcement starts.
		int heard = screen.speaker.names().size();
		station.measure(0x0A, 3598); // axillary, 35.98 C
		// Waits for a celsius clip at or past that mark, so the whole second announcement has
		// played.
		until(screen, () -> screen.speaker.names().lastIndexOf("english_celsius") >= heard && ProductRef.VoiceTaskStop);
		station.off();

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(360, ProductRef.Systolic);
		assertEquals(KdRef.MODE.AXILLARY.ordinal(), ProductRef.KdRfcType);
		SQLiteDatabase db = new DBConnection(screen.activity, "kd_result_data_db_CBT0").getReadableDatabase();
		try (Cursor c = db.rawQuery("select systonic, heartrate from resultdata order by id", null)) {
			StringBuilder rows = new StringBuilder();
			while (c.moveToNext()) rows.append(c.getInt(0)).append(' ').append(c.getInt(1)).append(';');
			// The heartrate column holds the measuring mode's ordinal: ear for the first row,
			// axillary for the second.
			assertEquals("375 " + KdRef.MODE.EAR.ordinal() + ";360 " + KdRef.MODE.AXILLARY.ordinal() + ";", rows.toString());
		}
		List<String> names = screen.speaker.names();
		assertEquals(Arrays.asList("english_your_body_temperature_was", "english_030", "english_006", "english_celsius"),
				names.subList(heard, names.size()));
	}
}
