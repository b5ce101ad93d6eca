package evvavik.ui.measure;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import devices.ble.Advertiser;
import devices.ble.Beacon;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.bluetooth.BluetoothList;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.MyServiceWithBle;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import evvavik.ui.history.MatHistory;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatMonitorTest {

	/**
	 * The pill box was the monitored device; out of range, the BLE list comes back, and the smart mat picked there
	 * opens the mat's monitor (not the pill box's page left behind by it), then the mat's history.
	 */
	@Test
	public void smartMatPickedAfterThePillBoxOpensTheMatMonitor() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		Beacon pill = Beacon.pillBox("C0:31:60:00:00:02", 3650);
		SharedPrefsUtil.putValue(app, "save_address", pill.address); // the pill box paired last time
		Screen screen = Screen.start();
		screen.tap(240, 572); // the carousel's front product

		assertTrue(pill.advertise(MyServiceWithBle.mBluetoothAdapter, MyServiceWithBle.mBluetoothLeScanner) > 0);
		Steps.until(screen, () -> ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal());
		assertEquals(KdRef.MODE.PILL.ordinal(), ProductRef.KdRfcType);

		BluetoothDevice mat = adapter.getRemoteDevice("C0:43:20:00:00:01");
		shadowOf(mat).setName("KS-4320");
		// the pill box goes out of range while the mat advertises: the link-lost alert over the BLE list
		Steps.until(screen, () -> {
			Advertiser.advertise(mat, Advertiser.record("KS-4320", new byte[]{0}), -50);
			return ProductRef.screen_type == SCREEN_TYPE.BLE_SCAN_LIST.ordinal()
					&& screen.activity.getListView().findViewById(BluetoothList.BleCheckBoxId.get(mat)) != null;
		});
		assertEquals(SCREEN_TYPE.BLE_SCAN_LIST.ordinal(), ProductRef.screen_type);
		MyDialog.btnCancel.performClick(); // the alert's button
		screen.frames(2);

		View check = screen.activity.getListView().findViewById(BluetoothList.BleCheckBoxId.get(mat));
		check.performClick(); // the mat picked in its row
		Steps.until(screen, () -> ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal()
				&& ReflectionHelpers.getField(screen.activity, "measurePage") != null);
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KS.ordinal(), ProductRef.select_type);
		assertEquals(mat.getAddress(), SharedPrefsUtil.getValue(app, "save_address", ""));
		Object page = ReflectionHelpers.getField(screen.activity, "measurePage");
		assertTrue("the mat's monitor, not " + page, page instanceof MatMeasure);
		assertEquals(MatMeasure.DISPLAY_TYPE.KS4320, MatMeasure.displayType);
		screen.save(new File("target/screen/mat-monitor.png"));

		Steps.tapIcon(screen, R.drawable.view_history); // the top bar's history
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		assertTrue(ReflectionHelpers.getField(screen.activity, "historyPage") instanceof MatHistory);
		screen.save(new File("target/screen/mat-history.png"));
	}
}
