package evvavik.com.bluetooth;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

import devices.ble.Advertiser;
import devices.ble.UartMeter;
import devices.clock.WorkerSleepsRealTime;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class)
public class BLE4UartTaskTest {

	/** the app started, KP picked on the carousel, the meter (its address saved) advertised until the app connects it */
	static Screen connect(UartMeter meter) throws Exception {
		return connect(meter, 0);
	}

	/** the same with the product of that carousel icon picked (0: KP) */
	static Screen connect(UartMeter meter, int icon) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SharedPrefsUtil.putValue(app, "save_address", meter.device.getAddress());
		noLinkLeft();
		Screen screen = Screen.start();
		if (icon != 0) Steps.pick(screen, icon);
		else {
			screen.tap(240, 228); // KP to the front, then into it
			screen.frames(40);
			screen.tap(240, 572);
		}
		until(screen, () -> {
			Advertiser.advertise(meter.device, Advertiser.record(meter.name, new byte[]{1, 2}), -50);
			return meter.gatt != null;
		});
		assertNotNull(meter.gatt);
		return screen;
	}

	/**
	 * a new process: no link left from an earlier test of the class (a pill box monitored keeps bleConnected), nor its
	 * link-failed alert (cancelled by the next pick, it would turn the measure page into MAIN once the main thread runs)
	 */
	static void noLinkLeft() {
		ProductRef.bleConnected = ProductRef.tryConnect = false;
		ProductRef.bleDevice = ProductRef.connectbleDevice = null;
		MyDialog.dialog = null;
	}

	static void until(Screen screen, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) { // at most a minute, however busy the machine
			screen.idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void meterClockAndAlarmsSetThenItsReadingsSavedAndTheLastShown() throws Exception {
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "al1h", 7);
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "al1m", 30);
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "al4h", 22);
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "al4m", 45);
		UartMeter meter = new UartMeter("KP-6525", "C0:65:25:00:00:01")
				.store(new GregorianCalendar(2026, 11, 17, 8, 5), 128, 84, 66, false)
				.store(new GregorianCalendar(2026, 11, 18, 9, 15), 152, 96, 77, true);
		Screen screen = connect(meter);
		until(screen, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		screen.frames(5);
		screen.save(new File("target/screen/kp-ble-memory.png"));

		long set = new GregorianCalendar(meter.clock[0], meter.clock[1] - 1, meter.clock[2], meter.clock[3],
				meter.clock[4], meter.clock[5]).getTimeInMillis();
		assertTrue(Math.abs(System.currentTimeMillis() - set) < 120_000); // the meter's clock is the phone's
		assertArrayEquals(new int[]{7, 30, 12, 0, 16, 0, 22, 45, 0}, meter.alarms);
		assertEquals(0, meter.mode); // KP

		assertEquals("2026-12-17 08:05 128/84 66;2026-12-18 09:15 152/96 77;", kpRows(screen));
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(152, ProductRef.Systolic);
		assertTrue(ProductRef.IPD);
	}

	/** KP's saved readings, oldest first: "date time sys/dia pulse;" each */
	static String kpRows(Screen screen) {
		Cursor c = new DBConnection(screen.activity, "result_data_db_0").getReadableDatabase()
				.rawQuery("select mydatetime, systonic, diastonic, heartrate from resultdata order by mydatetime", null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) rows.append(c.getString(0)).append(' ').append(c.getInt(1)).append('/').append(c.getInt(2))
				.append(' ').append(c.getInt(3)).append(';');
		c.close();
		return rows.toString();
	}

	/** The KP-6525 also measures as KI and KG: with KI picked, the memory read first switches it to its KI mode. */
	@Test
	public void meterSwitchedToThePickedProductsMode() throws Exception {
		UartMeter meter = new UartMeter("KP-6525", "C0:65:25:00:00:02");
		Screen screen = connect(meter, R.drawable.main_ki);
		String noReadings = screen.activity.getString(R.string.NO_MEMORRY); // the read ends: none of it runs into the next test
		until(screen, () -> noReadings.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, meter.mode); // KI
	}
}
