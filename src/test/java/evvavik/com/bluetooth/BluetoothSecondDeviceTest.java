package evvavik.com.bluetooth;

import static evvavik.com.bluetooth.BLEKS4520TaskTest.connect;
import static evvavik.com.bluetooth.Ks4520ReadingsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import devices.ble.Advertiser;
import devices.ble.Ks4520;
import devices.clock.WorkerSleepsRealTime;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import host.Screen;

/** After one BLE device's link is lost, the BLE device list is shown: another picked there is connected and read. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class)
public class BluetoothSecondDeviceTest {

	@Test
	public void aSecondStationPickedInTheListIsConnectedAndRead() throws Exception {
		Ks4520 first = new Ks4520("C0:45:20:00:00:01");
		Screen screen = connect(first);
		first.measure(0x08, 3680); // forehead, 36.80 C
		until(screen, () -> ProductRef.Systolic == 368 && ProductRef.VoiceTaskStop && screen.speaker.names().contains("english_celsius"));

		Ks4520 second = new Ks4520("C0:45:20:00:00:03");
		first.off(); // the link lost: unheard for about 20 s, the first is dropped and the BLE device list is shown
		until(screen, () -> {
			Advertiser.advertise(second.device, Advertiser.record("KS-4520", new byte[]{0}), -50); // heard, and listed
			return ProductRef.screen_type == SCREEN_TYPE.BLE_SCAN_LIST.ordinal() && screen.activity.getListView().getChildCount() == 1;
		});
		screen.activity.getListView().getChildAt(0)
				.findViewById(BluetoothList.BleCheckBoxId.get(second.device)).performClick(); // picked in its row
		until(screen, () -> second.clock() != null);
		assertNotNull(second.clock()); // connected: its clock set
		until(screen, () -> ProductRef.screen_type != SCREEN_TYPE.RESULT.ordinal()); // the connect dialog has gone
		second.measure(0x0A, 3598); // axillary, 35.98 C
		until(screen, () -> ProductRef.Systolic == 360 && rows(screen).equals("368;360;")); // shown, then saved (the task's own thread)
		assertEquals("368;360;", rows(screen));
	}

	static String rows(Screen screen) {
		try (Cursor c = new DBConnection(screen.activity, "kd_result_data_db_CBT0").getReadableDatabase()
				.rawQuery("select systonic from resultdata order by id", null)) {
			StringBuilder rows = new StringBuilder();
			while (c.moveToNext()) rows.append(c.getInt(0)).append(';');
			return rows.toString();
		}
	}
}
