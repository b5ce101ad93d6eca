package evvavik.pub;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.TextView;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

import devices.ble.Beacon;
import devices.server.CloudServer;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.cloud.ConnectServerN;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.momisure.PushPair;
import evvavik.ou21010518.MyServiceWithBle;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KsPagesTest {
	CloudServer cloud;
	Beacon diaper;

	@After
	public void stop() {
		if (cloud != null) cloud.stop();
		if (diaper != null) diaper.off();
	}

	/** The diaper sensor picked in the BLE list is a KS product: its measuring page, then its settings' pairing, WeChat and LINE pages. */
	@Test
	public void diaperSensorLeadsToTheKsPages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(8000, 0));
		diaper = Beacon.diaper("C4:39:00:00:00:01", 20);
		SharedPrefsUtil.putValue(app, "save_address", diaper.address); // the sensor paired last time
		Screen screen = Screen.start();
		screen.tap(240, 572); // the carousel's front product

		assertTrue(diaper.advertise(MyServiceWithBle.mBluetoothAdapter, MyServiceWithBle.mBluetoothLeScanner) > 0);
		diaper.onAir(MyServiceWithBle.mBluetoothAdapter, MyServiceWithBle.mBluetoothLeScanner); // worn: heard however long the steps take
		for (int i = 0; i < 600 && ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal(); i++) {
			Thread.sleep(100); // the connect dialog's task runs on its own thread
			screen.frames(1);
		}
		screen.frames(3);
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KS.ordinal(), ProductRef.select_type);
		screen.save(new File("target/screen/ks-diaper.png"));

		Steps.tapIcon(screen, R.drawable.view_setting);
		for (int i = 0; i < 3; i++) Steps.tapIcon(screen, R.drawable.function_next); // users, e-mail, SMS
		assertEquals(SCREEN_TYPE.SMS.ordinal(), ProductRef.screen_type);
		Steps.tapIcon(screen, R.drawable.icon_notify_connect);
		assertEquals(SCREEN_TYPE.NOTIFICATIONS.ordinal(), ProductRef.screen_type);

		// the other phone opens a pair and shows its six-digit code; typed on the first row, it pairs
		host.AndroidUrls.install();
		cloud = CloudServer.startHttps();
		SharedPrefsUtil.putValue(app, "url_perfix", cloud.url());
		PushPair phone = ConnectServerN.lineMessage("fcm-token-1", "Mom", "Pixel", 1);
		enterCode(screen, "0" + phone.getCode().substring(1)); // a code no pair was given
		Steps.until(screen, () -> cloud.requests.contains("GET /pushPairs/0" + phone.getCode().substring(1) + "/target"));
		assertFalse(cloud.pairs.get(phone.getId()).has("source"));
		assertNotEquals(phone.getId(), SharedPrefsUtil.ID);
		assertEquals("", rowName(screen));
		enterCode(screen, phone.getCode());
		Steps.until(screen, () -> "Mom".equals(rowName(screen)));
		assertEquals(phone.getId() + " " + phone.getSecret(), SharedPrefsUtil.ID + " " + SharedPrefsUtil.secret);
		assertEquals("Mom", rowName(screen)); // the other side's name on the row
		assertTrue(cloud.pairs.get(phone.getId()).has("source"));
		screen.save(new File("target/screen/ks-notifications.png"));

		// a long press on the row's name renames it
		View name = firstRow(screen).findViewById(R.id.textViewID);
		name.performLongClick(); // what a press held past the long-press time does, with no touch for the list's refresh to cut short
		screen.idle();
		assertTrue(MyDialog.dialog.isShowing());
		assertEquals("Mom", MyDialog.editText.getText().toString()); // the rename dialog, holding the row's name
		Steps.type(screen, MyDialog.editText, "Grandma");
		MyDialog.btnOK.performClick();
		Steps.until(screen, () -> "Grandma".equals(rowName(screen)));
		assertEquals("Grandma", rowName(screen));
		Steps.tapIcon(screen, R.drawable.function_next);
		assertEquals(SCREEN_TYPE.WECHAT.ordinal(), ProductRef.screen_type);
		Steps.tapIcon(screen, R.drawable.function_next);
		assertEquals(SCREEN_TYPE.LINE.ordinal(), ProductRef.screen_type);
		screen.save(new File("target/screen/ks-line.png"));
	}

	/** Taps the first row's name and types the code into the six-digit dialog, then ok. */
	private static void enterCode(Screen screen, String code) {
		firstRow(screen).findViewById(R.id.textViewID).performClick();
		screen.idle();
		Steps.type(screen, MyDialog.editText, code);
		MyDialog.btnOK.performClick();
		screen.idle();
	}

	private static String rowName(Screen screen) {
		View row = firstRow(screen);
		return row == null ? null : ((TextView) row.findViewById(R.id.textViewID)).getText().toString(); // null: not drawn yet, wait on
	}

	/** The first row as drawn (a refresh raised meanwhile by the sensor's service rebuilds the list: draw again). */
	private static View firstRow(Screen screen) {
		View row = null;
		for (int i = 0; i < 50 && row == null; i++) {
			screen.picture();
			row = screen.activity.getListView().getChildAt(0);
		}
		return row;
	}
}
