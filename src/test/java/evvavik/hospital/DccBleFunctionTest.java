package evvavik.hospital;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import devices.ble.Advertiser;
import devices.ble.DccReader;
import devices.clock.WorkerSleepsRealTime;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class)
public class DccBleFunctionTest {

	/** a health card's record as the reader keeps it: profile (64), date (4), blood pressure (5), the rest unmeasured; serial: the card number's last two digits (BCD) */
	private static byte[] healthCardRecord(String firstName, int serial, int sys, int dia, int pulse) {
		byte[] r = new byte[88];
		Arrays.fill(r, (byte) 0xFF);
		r[0] = '1';
		r[1] = 0;
		r[2] = (byte) 172;
		System.arraycopy("TWN".getBytes(StandardCharsets.US_ASCII), 0, r, 8, 3);
		byte[] id = {0x12, 0x34, 0x00, 0x00, 0x00, 0x56, (byte) serial}; // group 1234, serial 00000056xx
		System.arraycopy(id, 0, r, 11, 7);
		byte[] first = firstName.getBytes(StandardCharsets.UTF_8), last = "Wang".getBytes(StandardCharsets.UTF_8);
		Arrays.fill(r, 20, 60, (byte) 0);
		r[20] = (byte) (first.length + last.length + 1);
		r[21] = (byte) first.length;
		System.arraycopy(first, 0, r, 22, first.length);
		System.arraycopy(last, 0, r, 22 + first.length, last.length);
		System.arraycopy(new byte[]{0x19, (byte) 0x80, 0x01, 0x02}, 0, r, 60, 4);
		System.arraycopy(new byte[]{26, 12, 18, 0}, 0, r, 64, 4);
		System.arraycopy(new byte[]{9, (byte) (30 | 0x80), (byte) sys, (byte) dia, (byte) pulse}, 0, r, 68, 5);
		return r;
	}

	/** From the start, the hospital picked and the reader used last time heard: it connects and its clock is set. */
	static Screen connected(DccReader reader) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SharedPrefsUtil.putValue(app, "save_address", reader.device.getAddress()); // the reader used last time
		Screen screen = Screen.start();
		screen.tap(240, 400); // the centre of the carousel: the hospital
		assertEquals(PID.HOSPITAL.ordinal(), ProductRef.select_type);
		for (int i = 0; i < 1200 && reader.gatt == null; i++) {
			Advertiser.advertise(reader.device, Advertiser.record("KP-7800", new byte[]{1, 2}), -50);
			screen.idle();
			Thread.sleep(50);
		}
		assertNotNull(reader.gatt);
		for (int i = 0; i < 1200 && (reader.memory[0x81] & 0x20) == 0; i++) { screen.idle(); Thread.sleep(50); }
		return screen;
	}

	@After
	public void stopReading() {
		ProductRef.stillReading = false;
	}

	@Test
	public void cardsPutInTheBleReaderShowTheirHolderAndBloodPressureAndAreListedOnTheHospitalHistory() throws Exception {
		DccReader reader = new DccReader("C0:78:00:00:00:01", 2, new byte[]{0x0a, 0x1b, 0x2c, 0x3d});
		Screen screen = connected(reader);
		assertEquals(0x20, reader.memory[0x81] & 0x20); // the app set the reader's clock

		reader.insert(3, healthCardRecord("Da Ming", 0x78, 128, 84, 71), 0x10 | 0x08);
		for (int i = 0; i < 1200 && (reader.memory[0x81] & 0x18) != 0; i++) { screen.frames(1); Thread.sleep(50); }
		screen.frames(3);
		assertEquals(0, reader.memory[0x81] & 0x18); // profile and blood pressure taken
		assertEquals(128, ProductRef.Systolic);
		assertEquals(84, ProductRef.Diastolic);
		assertEquals(71, ProductRef.Pulse);
		assertEquals("0000005678", ProductRef.userIdstr); // the card number after country and group
		assertEquals("Wang Da Ming", ProductRef.userName);
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		screen.save(new File("target/screen/dcc-ble.png"));

		reader.insert(4, healthCardRecord("Mei Ling", 0x79, 141, 92, 66), 0x10 | 0x08); // a second holder's card
		Steps.until(screen, () -> (reader.memory[0x81] & 0x18) == 0);
		screen.tap(432, 745); // the result page's search: the DDC records, both saved
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		ListView list = screen.activity.getListView();
		Set<String> holders = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) holders.add(((TextView) list.getChildAt(i).findViewById(R.id.textViewSys)).getText().toString());
		assertEquals(new HashSet<>(Arrays.asList("Wang Da Ming", "Wang Mei Ling")), holders);
		screen.save(new File("target/screen/dcc-ble-history.png"));

		holders.remove(((TextView) list.getChildAt(0).findViewById(R.id.textViewSys)).getText().toString());
		screen.tap(16, 191); // the first row's check box
		screen.tap(336, 745); // delete, and yes
		MyDialog.btnOK.performClick();
		Steps.until(screen, () -> list.getAdapter().getCount() == 1);
		assertEquals(1, list.getAdapter().getCount());
		Steps.row(screen, 0); // the row left: its holder and vitals on the result page
		assertEquals(holders.iterator().next(), ProductRef.userName);
		boolean first = ProductRef.userName.equals("Wang Da Ming");
		assertEquals(first ? 128 : 141, ProductRef.Systolic);
		assertEquals(first ? 84 : 92, ProductRef.Diastolic);
		assertEquals(first ? 71 : 66, ProductRef.Pulse);

		screen.tap(48, 745); // back: the list
		screen.tap(48, 745); // back: the reader's result page
		screen.tap(48, 745); // back: the hospital has no main page, so the carousel
		assertEquals(SCREEN_TYPE.PRODUCT.ordinal(), ProductRef.screen_type);
		screen.tap(240, 400); // its centre: the hospital again
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
	}
}
