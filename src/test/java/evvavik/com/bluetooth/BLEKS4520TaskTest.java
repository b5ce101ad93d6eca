/*
 * Drives the app under Robolectric against a simulated KS-4520 thermometer station. connect grants
 * the Bluetooth permissions, enables the adapter and saves the station's address as the paired
 * one. It then steers the carousel to the CBT thermometer and advertises the station until the app
 * has linked it and set its clock. The test sends one forehead reading and checks the result
 * page's ProductRef statics and the row written to the CBT result database. connect is static so
 * other test classes reuse it, and readings are sent only after it returns.
 */
package evvavik.com.bluetooth;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import devices.ble.Advertiser;
import devices.ble.Ks4520;
import devices.clock.WorkerSleepsRealTime;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class)
public class BLEKS4520TaskTest {

	/** the app started on the CBT thermometer, the paired station advertised until the phone has connected it */
	static Screen connect(Ks4520 station) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SharedPrefsUtil.putValue(app, "save_address", station.device.getAddress()); // paired last time
		Screen screen = Screen.start();
		screen.tap(118, 521); // the CBT thermometer, second on the carousel, to the front
		screen.frames(60);
		screen.tap(240, 572);
		// Fails here if the taps missed, rather than after the long advertising loop below.
		assertEquals(PID.KD.ordinal(), ProductRef.select_type);

		for (int i = 0; i < 1200 && station.clock() == null; i++) { // advertises until the phone has connected and set its time
			// Adverts go out only while no GATT link exists; once the app has connected, the loop
			// only idles and sleeps until the clock is set, for at most 1200 × 50 ms = 60 s.
			if (station.gatt == null) Advertiser.advertise(station.device, Advertiser.record("KS-4520", new byte[]{0}), -50);
			screen.idle();
			Thread.sleep(50);
		}
		assertNotNull(station.clock());
		// The clock the app wrote must be within one minute of the host's time, so it was set from
		// the phone's current time.
		assertTrue(Math.abs(station.clock().getTimeInMillis() - System.currentTimeMillis()) < 60_000);
		for (int i = 0; i < 50; i++) { // the connect dialog has gone back to the main page
			screen.frames(1);
			Thread.sleep(50);
		}
		return screen;
	}

	@Test
	public void pairedKs4520GetsTheTimeAndItsForeheadReadingIsShownAndSaved() throws Exception {
		Ks4520 station = new Ks4520("C0:45:20:00:00:01");
		Screen screen = connect(station);
		station.measure(0x08, 3680); // a forehead reading of 36.80 C
		// Taken after the reading is sent; the saved row's date is compared with it to the minute.
		Calendar taken = station.clock();
		for (int i = 0; i < 1200 && ProductRef.screen_type != SCREEN_TYPE.RESULT.ordinal(); i++) {
			screen.frames(1);
			Thread.sleep(50);
		}
		screen.frames(3);
		screen.save(new File("target/screen/ks4520-result.png"));
		station.off();

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(368, ProductRef.Systolic);
		assertEquals(982, ProductRef.Diastolic);
		assertEquals(KdRef.MODE.FOREHEAD.ordinal(), ProductRef.KdRfcType);
		// The database and table are opened by name; column systonic holds the temperature in
		// tenths of a degree, 368 for 36.80 C.
		SQLiteDatabase db = new DBConnection(screen.activity, "kd_result_data_db_CBT0").getReadableDatabase();
		try (Cursor c = db.query("resultdata", new String[]{"systonic", "mydatetime"}, null, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(368, c.getInt(0));
			// Only the first 16 characters of mydatetime (yyyy-MM-dd HH:mm) are compared, so
			// seconds in the stored text do not matter.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(taken.getTime()), c.getString(1).substring(0, 16));
		}
	}
}
