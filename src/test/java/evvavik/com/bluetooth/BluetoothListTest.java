package evvavik.com.bluetooth;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import devices.ble.Beacon;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.MyServiceWithBle;
import evvavik.ui.measure.BeaconMeasure;
import evvavik.ou21010518.SharedPrefsUtil;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BluetoothListTest {

	private static Screen startWithBluetooth(String pairedAddress) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SharedPrefsUtil.putValue(app, "save_address", pairedAddress); // the beacon paired last time
		return Screen.start();
	}

	private static void hear(Screen screen, Beacon beacon) {
		assertTrue(beacon.advertise(MyServiceWithBle.mBluetoothAdapter, MyServiceWithBle.mBluetoothLeScanner) > 0);
		screen.idle();
	}

	private static void waitForScreen(Screen screen, SCREEN_TYPE type, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10 && ProductRef.screen_type != type.ordinal(); i++) {
			Thread.sleep(100); // wall time: the app's timers and tasks run on their own threads
			screen.frames(1);
		}
		screen.frames(3);
		assertEquals(type.ordinal(), ProductRef.screen_type);
	}

	@Test
	public void pairedPillBeaconIsFoundMonitoredWithLowBatteryAndDroppedOutOfRange() throws Exception {
		Beacon pill = Beacon.pillBox("C0:31:60:00:00:01", 3650);
		pill.battery = 80;
		Screen screen = startWithBluetooth(pill.address);
		screen.tap(240, 572); // the thermometer of the carousel

		hear(screen, pill); // the scan the app started finds the paired pill box and connects
		waitForScreen(screen, SCREEN_TYPE.MEASURE, 6);
		assertEquals(KdRef.MODE.PILL.ordinal(), ProductRef.KdRfcType);
		assertEquals(3650, ProductRef.Systolic);
		assertEquals(80, ProductRef.bat);

		pill.value = 3721;
		pill.battery = 20;
		hear(screen, pill);
		screen.frames(3);
		assertEquals(3721, ProductRef.Systolic);
		assertEquals(20, ProductRef.bat);
		assertEquals("Low Battery", EvvaVikActivity.BeaconFcmMessage);
		assertEquals(37.21f, BeaconMeasure.showTemp, 0.001f); // the monitor draws the reading, not "L"
		screen.save(new File("target/screen/beacon-pill.png"));

		// out of range: unheard for about 20 s, the link is dropped and the device list comes back
		waitForScreen(screen, SCREEN_TYPE.BLE_SCAN_LIST, 30);
		assertFalse(ProductRef.bleConnected);
		assertFalse(ProductRef.isBleScan);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the link-failed alert, with its alarm sound
		screen.save(new File("target/screen/beacon-lost.png"));
	}
}
