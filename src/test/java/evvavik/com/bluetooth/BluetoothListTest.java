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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.evvavik.dev.R;

import java.io.File;
import java.util.GregorianCalendar;

import devices.ble.Advertiser;
import devices.ble.Beacon;
import devices.ble.UartMeter;
import devices.clock.WorkerSleepsRealTime;
import devices.nfc.St15693Tag;
import devices.nfc.StMeterImage;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.MyServiceWithBle;
import evvavik.ui.measure.BeaconMeasure;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class)
public class BluetoothListTest {

	private static Screen startWithBluetooth(String pairedAddress) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		if (pairedAddress != null) SharedPrefsUtil.putValue(app, "save_address", pairedAddress); // the beacon paired last time
		BLE4UartTaskTest.noLinkLeft();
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

	/** A device's row in the list shown: advertised until its row is drawn, then its check ticked. */
	private static void tick(Screen screen, UartMeter meter) throws InterruptedException {
		Steps.until(screen, () -> {
			Advertiser.advertise(meter.device, Advertiser.record(meter.name, new byte[]{1, 2}), -50);
			Integer id = BluetoothList.BleCheckBoxId.get(meter.device);
			return id != null && screen.activity.getListView().findViewById(id) != null;
		});
		screen.activity.getListView().findViewById(BluetoothList.BleCheckBoxId.get(meter.device)).performClick();
	}

	/**
	 * No device saved: the BLE settings page's button opens the scanned devices. From KP's history (its top bar's device
	 * icon) a KP-6525's row ticked reads its memory into KP's history and shows the newest. From the watch's history a
	 * KP-6525's row leaves the watch's measure page, which back leaves; the diaper sensor's row picked connects and keeps it.
	 */
	@Test
	public void firstDeviceIsPickedInTheListOpenedFromTheBleSettingsPage() throws Exception {
		Screen screen = startWithBluetooth(null); // a new user: none paired
		Steps.pick(screen, R.drawable.main_kp);
		screen.tap(432, 745); // the KP icon: its history
		Steps.tapIcon(screen, R.drawable.device); // the top bar's device icon
		assertEquals(SCREEN_TYPE.BLE_SETTING.ordinal(), ProductRef.screen_type);
		screen.tap(78, 280); // the page's button (BLE_SET.modeBtnRccts, 16,192 to 141,305), below its on/off switch
		assertEquals(SCREEN_TYPE.BLE_SCAN_LIST.ordinal(), ProductRef.screen_type);
		UartMeter kp = new UartMeter("KP-6525", "C0:65:25:00:00:11")
				.store(new GregorianCalendar(2026, 11, 17, 8, 5), 128, 84, 66, false)
				.store(new GregorianCalendar(2026, 11, 18, 9, 15), 152, 96, 77, true);
		tick(screen, kp);
		// the connect dialog's page (2 s on, RunStartConnectDialog) comes before the meter's link, which the main thread
		// brings up: a real link takes longer than the dialog, and a result shown before the dialog ends is replaced
		for (int i = 0; i < 1200 && ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal(); i++) Thread.sleep(50);
		BLE4UartTaskTest.until(screen, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal()); // the link's steps on the main thread, no frame waited for
		screen.frames(3);
		screen.save(new File("target/screen/ble-first-kp.png"));
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KP.ordinal(), ProductRef.select_type);
		assertEquals("2026-12-17 08:05 128/84 66;2026-12-18 09:15 152/96 77;", BLE4UartTaskTest.kpRows(screen));
		assertEquals(152, ProductRef.Systolic);
		assertEquals(96, ProductRef.Diastolic);
		assertEquals(77, ProductRef.Pulse);

		for (int i = 0; i < 8 && ProductRef.screen_type != SCREEN_TYPE.PRODUCT.ordinal(); i++) screen.tap(48, 745); // back to the carousel
		Steps.pick(screen, R.drawable.ouwatch); // the device icon is on the watch's history, shown once its tag is read
		St15693Tag tag = new St15693Tag();
		new StMeterImage(tag, 0x8, 0, "KW-1000", 30, 1, 64 * 4, 1, 0x02).kpReading(1, new GregorianCalendar(2026, 10, 1, 7, 0), 121, 81, 71, false);
		screen.deliver(Tags.intent(tag));
		Steps.until(screen, () -> !ProductRef.isReadNFCV && ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal());
		Steps.tapIcon(screen, R.drawable.device);
		assertEquals(SCREEN_TYPE.BLE_SETTING.ordinal(), ProductRef.screen_type);
		screen.tap(78, 280);
		assertEquals(SCREEN_TYPE.BLE_SCAN_LIST.ordinal(), ProductRef.screen_type);
		tick(screen, new UartMeter("KP-6525", "C0:65:25:00:00:12"));
		waitForScreen(screen, SCREEN_TYPE.MEASURE, 6); // the watch's: no measure page
		assertEquals(PID.OUWATCH.ordinal(), ProductRef.select_type);
		Steps.tapIcon(screen, R.drawable.function_back);
		assertEquals(SCREEN_TYPE.BLE_SETTING.ordinal(), ProductRef.screen_type);
		screen.tap(78, 280);
		assertEquals(SCREEN_TYPE.BLE_SCAN_LIST.ordinal(), ProductRef.screen_type);

		Beacon diaper = Beacon.diaper("C4:39:00:00:00:02", 20);
		hear(screen, diaper);
		Steps.until(screen, () -> screen.activity.getListView().getChildCount() == 3);
		screen.save(new File("target/screen/ble-list.png"));
		screen.activity.getListView()
				.findViewById(BluetoothList.BleCheckBoxId.get(diaper.device(MyServiceWithBle.mBluetoothAdapter))).performClick(); // its row's check
		waitForScreen(screen, SCREEN_TYPE.MEASURE, 6);
		assertEquals(PID.KS.ordinal(), ProductRef.select_type);
		assertEquals(diaper.address, SharedPrefsUtil.getValue(screen.activity, "save_address", ""));
		diaper.value = 35;
		hear(screen, diaper);
		assertEquals(35, ProductRef.Humidity);
		screen.save(new File("target/screen/ble-first-device.png"));
	}
}
