/*
 * Plays a simulated temperature device into the audio jack and follows its reading through the
 * app: the device and product are recognised on the main page, then a 36.6 measurement is shown,
 * stored as one history row and spoken. The waitFor helper, also used by the audio command test,
 * drives the main looper and screen frames until a condition holds.
 */
package evvavik.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import devices.audio.Kd2206;
import devices.audio.Speaker;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ui.measure.KdDttMeasure;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AudioRecTaskGradTest {

	@Test
	public void kd2206ReadingOverTheJackIsShownAndSpoken() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Screen screen = Screen.start();
		Speaker speaker = screen.speaker;
		Kd2206 kd = new Kd2206();

		kd.plugIn(app); // the service's timer starts AudioRecTaskGrad; the product frame turns the carousel
		waitFor(screen, () -> ProductRef.screen_type == SCREEN_TYPE.MAIN.ordinal() && "KD-2206".equals(ProductRef.deviceName));
		assertEquals(PID.KD.ordinal(), ProductRef.select_type);
		assertEquals(KdRef.PRODUCT.DTT, KdRef.getProduct());

		kd.measure(36.6);
		// ProductRef.Systolic holds the reading in tenths of a degree, so 366 is 36.6.
		waitFor(screen, () -> ProductRef.Systolic == 366 && KdDttMeasure.getMode() != KdDttMeasure.Mode.DTT_RUNNING);
		screen.frames(3);
		screen.save(new File("target/screen/kd2206-result.png"));
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);
		assertTrue(KdDttMeasure.getMode() == KdDttMeasure.Mode.DTT_OVER || KdDttMeasure.getMode() == KdDttMeasure.Mode.DTT_WAIT);
		// The same reading in Fahrenheit tenths: 36.6 × 9/5 + 32 = 97.88, kept as 979.
		assertEquals(979, ProductRef.Diastolic); // 97.9 F
		// the device cools down after its result: one measurement is one row of the DTT history
		waitFor(screen, () -> KdDttMeasure.getMode() == KdDttMeasure.Mode.DTT_WAIT);
		screen.frames(3);
		// The DTT history has its own database, and one measurement must give exactly one row in
		// it.
		SQLiteDatabase db = new DBConnection(screen.activity, "kd_result_data_db_DTT0").getReadableDatabase();
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "resultdata"));
		db.close();

		// The screen argument is null, so speech is awaited with the looper alone and no frames
		// are drawn.
		waitFor(null, () -> speaker.names().contains("english_celsius"));
		assertEquals(Arrays.asList("english_your_body_temperature_was", "english_030", "english_006", "english_point",
				"english_006", "english_celsius"), speaker.names().subList(0, 6));
	}

	/**
	 * Polls done for up to 90 s of real time. Each pass idles the main looper for 100 ms of
	 * simulated time and, when a screen is given, draws one frame, so queued UI work can run. Past
	 * the deadline the test fails with "timed out".
	 */
	public static void waitFor(Screen screen, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 90000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (screen != null) screen.frames(1);
		}
	}
}
