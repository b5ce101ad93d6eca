package evvavik.ui.transfer;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavik.dev.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.GregorianCalendar;

import devices.ble.Advertiser;
import devices.ble.Beacon;
import devices.kd.BathThermometer;
import devices.nfc.St15693Tag;
import devices.nfc.StMeterImage;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.MyServiceWithBle;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import host.Screen;

/** Each product's settings page (the top bar's settings, the language page's settings icon), its unit, reminder and switch rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductSettingsTest {

	/** The device a test left (static, as in the app's process) goes with it: the next test starts as a new process. */
	@After
	public void noDevice() {
		ProductRef.KdRfcType = 0;
		ProductRef.bleDevice = null;
		ProductRef.ndefName = "";
	}

	/** Carousel icon, main page's product icon (its history), then the top bar's settings and the language page's settings icon. */
	private static Screen settings(int carousel, int product, Class<?> page) {
		Screen screen = Screen.start();
		Steps.pick(screen, carousel);
		Steps.tapIcon(screen, product);
		Steps.productSettings(screen);
		assertEquals(SCREEN_TYPE.INIT_SETTING.ordinal(), ProductRef.screen_type);
		assertEquals(page, screen.activity.getListAdapter().getClass().getEnclosingClass());
		return screen;
	}

	/** The reminder dialog's wheels set to 7:30 (am) and its ok. */
	private static void pickTime(Screen screen) {
		MyDialog.wheel1.setCurrentItem(ProductRef.is24Hour ? 7 : 6);
		if (!ProductRef.is24Hour) MyDialog.wheel3.setCurrentItem(0);
		MyDialog.wheel2.setCurrentItem(30);
		MyDialog.btnOK.performClick();
		screen.frames(3);
	}

	/** Waits (wall time: the app's tasks run on their own threads) until done, up to 20 s. */
	private static void redrawn(Screen screen, String name) throws Exception {
		screen.frames(3);
		assertEquals(SCREEN_TYPE.INIT_SETTING.ordinal(), ProductRef.screen_type);
		screen.save(new File("target/screen/j14-" + name + ".png"));
	}

	@Test
	public void kdBbt() throws Exception {
		Screen screen = settings(R.drawable.main_kd, R.drawable.main_kd, KdBbtTransfer.class);
		Steps.row(screen, KdBbtTransfer.INIT_ITEM.REMINDER1.ordinal());
		pickTime(screen);
		assertEquals(7, SharedPrefsUtil.getValue(screen.activity, "alh", 0));
		assertEquals(30, SharedPrefsUtil.getValue(screen.activity, "alm", 0));

		int clock = KdBbtTransfer.INIT_ITEM.CLOCK.ordinal();
		Steps.row(screen, clock).findViewById(clock).performClick(); // its check box
		assertEquals(0x80, SharedPrefsUtil.getValue(screen.activity, "alarm_status_kd", 0) & 0x80);
		TransferPage.lanAdpter.notifyDataSetChanged(); // a redraw keeps the box as ticked
		screen.frames(3);
		assertEquals(0x80, SharedPrefsUtil.getValue(screen.activity, "alarm_status_kd", 0) & 0x80);

		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KdBbtTransfer.INIT_ITEM.UNIT.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(screen.activity, "kdunit", celsius));
		redrawn(screen, "kd-bbt");

		// transfer, then a BBT thermometer's ST tag held (basal mode, takes settings): the reminder (off) and the clock on
		Steps.tapIcon(screen, R.drawable.function_transfer);
		St15693Tag tag = new St15693Tag();
		new StMeterImage(tag, StMeterImage.KD, KdRef.MODE.BASAL.ordinal(), "KD-2110", 30, 1, 64 * 4, 1, 0x06);
		screen.deliver(Tags.intent(tag));
		Steps.until(screen, () -> !ProductRef.isReadNFCV && tag.memory[21 * 4 + 11] == 30);
		assertEquals(7, tag.memory[21 * 4 + 10]); // the reminder at 7:30, not switched on
		assertEquals(30, tag.memory[21 * 4 + 11]);
		assertEquals(1, tag.memory[21 * 4 + 6]); // the clock shown
	}

	@Test
	public void kdCbt() throws Exception {
		Screen screen = settings(R.drawable.main_kd122, R.drawable.main_kd, KdCbtTransfer.class);
		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KdCbtTransfer.INIT_ITEM.KD_15693.UNIT.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(screen.activity, "kdunit", celsius));
		int left = KdCbtTransfer.INIT_ITEM.KD_15693.LEFT_HANDED.ordinal();
		Steps.row(screen, left).findViewById(left).performClick(); // its check box (on at first)
		assertEquals(false, SharedPrefsUtil.getValue(screen.activity, "left_hamd" + ProductRef.select_type, true));
		redrawn(screen, "kd-cbt");
	}

	@Test
	public void kdDtt() throws Exception {
		Screen screen = settings(R.drawable.main_dtt, R.drawable.main_kd, KdDttTransfer.class);
		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KdDttTransfer.INIT_ITEM.UNIT.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(screen.activity, "kdunit", celsius));
		redrawn(screen, "kd-dtt");
	}

	@Test
	public void kg() throws Exception {
		Screen screen = settings(R.drawable.main_kg, R.drawable.main_kg, KgTransfer.class);
		Steps.row(screen, KgTransfer.INIT_ITEM.REMINDER2.ordinal());
		pickTime(screen);
		assertEquals(7, SharedPrefsUtil.getValue(screen.activity, "al2h", 0));
		assertEquals(30, SharedPrefsUtil.getValue(screen.activity, "al2m", 0));

		boolean unit = ProductRef.KGUNIT;
		Steps.row(screen, KgTransfer.INIT_ITEM.UNIT.ordinal());
		assertNotEquals(unit, SharedPrefsUtil.getValue(screen.activity, "kgunit", unit));
		int rotate = KgTransfer.INIT_ITEM.ROTATE.ordinal();
		Steps.row(screen, rotate).findViewById(rotate).performClick(); // its check box
		assertEquals(0x60, SharedPrefsUtil.getValue(screen.activity, "alarm_status", 0) & 0x60);
		redrawn(screen, "kg");

		// transfer, then a KG meter's ST tag held (a meter that takes settings, mode 0x06): the reminder and unit written
		Steps.tapIcon(screen, R.drawable.function_transfer);
		St15693Tag tag = new St15693Tag();
		new StMeterImage(tag, StMeterImage.KG, 0, "KG-8180", 30, 1, 64 * 4, 1, 0x06);
		screen.deliver(Tags.intent(tag));
		Steps.until(screen, () -> !ProductRef.isReadNFCV && tag.memory[21 * 4 + 10] == 7);
		assertEquals(7, tag.memory[21 * 4 + 10]); // reminder 2: 7:30
		assertEquals(30, tag.memory[21 * 4 + 11]);
		assertEquals(ProductRef.KGUNIT ? 0 : 1, tag.memory[21 * 4 + 23] & 0x01);
		assertEquals(0x04, tag.memory[21 * 4 + 23] & 0x04); // the display turned
	}

	/** Turning the carousel to KI takes it for a KI-8180 (ProductRef.ndefName): its rows. */
	@Test
	public void ki() throws Exception {
		Screen screen = settings(R.drawable.main_ki, R.drawable.main_ki, KiTransfer.class);
		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KiTransfer.INIT_ITEM_8180.SCALE.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(screen.activity, "ki_unit", celsius));

		int clock = KiTransfer.INIT_ITEM_8180.CLOCK.ordinal();
		Steps.row(screen, clock).findViewById(clock).performClick(); // its check box
		assertTrue(SharedPrefsUtil.getValue(screen.activity, "read_memCLOCK", false));
		redrawn(screen, "ki");
	}

	/** KE (the KI-8160) is picked on the product wheel of KP's history. */
	@Test
	public void ke() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.function_tran);
		MyDialog.wheel1.setCurrentItem(3); // KE
		MyDialog.btnOK.performClick();
		screen.frames(3);
		Steps.productSettings(screen);
		assertEquals(KeTransfer.class, screen.activity.getListAdapter().getClass().getEnclosingClass());

		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KeTransfer.INIT_ITEM.UNIT.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(screen.activity, "ki_unit", celsius));

		Steps.row(screen, KeTransfer.INIT_ITEM.REMINDER1.ordinal()); // the fever alarm
		MyDialog.wheel2.setCurrentItem(MyDialog.wheel2.getCurrentItem() + 1);
		int alarm = MyDialog.celsiusTemper;
		MyDialog.btnOK.performClick();
		screen.frames(3);
		assertEquals(alarm, SharedPrefsUtil.getValue(screen.activity, ProductRef.Scale ? "faver_alarm" : "faver_alarm_f", 0));
		Steps.row(screen, KeTransfer.INIT_ITEM.REMINDER1.ordinal()); // opens again on the alarm set
		assertEquals(alarm, MyDialog.celsiusTemper);
		MyDialog.btnCancel.performClick();
		redrawn(screen, "ke");
	}

	@Test
	public void kb() throws Exception {
		Screen screen = settings(R.drawable.main_kn, R.drawable.main_kn, KbTransfer.class);
		int weight = ProductRef.iWeiUnitShow;
		Steps.row(screen, KbTransfer.INIT_ITEM.W_UNIT.ordinal());
		assertEquals((weight + 1) % 3, SharedPrefsUtil.getValue(screen.activity, "wei_unit" + ProductRef.select_type, -1));
		int height = evvavik.kb.KbRef.getHeightUnit();
		Steps.row(screen, KbTransfer.INIT_ITEM.H_UNIT.ordinal());
		assertEquals((height + 1) % 2, evvavik.kb.KbRef.getHeightUnit());
		int clear = KbTransfer.INIT_ITEM.NFC_CLEAR_MEN.ordinal();
		Steps.row(screen, clear); // the memory rows toggle their flag
		assertEquals(true, SharedPrefsUtil.getValue(screen.activity, "clear_mem" + ProductRef.select_type, false));
		redrawn(screen, "kb");
		ListView list = screen.activity.getListView();
		assertTrue(((CompoundButton) list.getChildAt(clear - list.getFirstVisiblePosition()).findViewById(clear)).isChecked());
	}

	/** The NFC bath thermometer read, back to KD's page, its history: the bath's mode page. */
	@Test
	public void kdNfcBath() throws Exception {
		Screen screen = Screen.start();
		screen.tap(240, 572); // KD
		screen.deliver(Tags.intent(new BathThermometer(3850, 4000, 3600, 4200, 3500)));
		Steps.until(screen, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		assertEquals(KdRef.PRODUCT.NFC, KdRef.getProduct());
		Steps.tapIcon(screen, R.drawable.function_back);
		Steps.tapIcon(screen, R.drawable.main_kd);
		Steps.productSettings(screen);
		assertEquals(KdNfcModeTransfer.class, screen.activity.getListAdapter().getClass().getEnclosingClass());

		Steps.row(screen, KdNfcModeTransfer.INIT_ITEM.MODE_3.ordinal()); // the alarms preset
		assertEquals(3, ProductRef.NFC_BATH_MODE);
		assertEquals(ProductRef.Scale ? 38f : 100f, KdRef.getHighTemperatureAlarm(ProductRef.Scale), 0.01f);
		assertEquals(ProductRef.Scale ? 36f : 96f, KdRef.getLowTemperatureAlarm(ProductRef.Scale), 0.01f);
		screen.frames(3);
		assertEquals(SCREEN_TYPE.INIT_SETTING_INSIDE.ordinal(), ProductRef.screen_type);
		assertEquals(KdNfcModeTransfer.class, screen.activity.getListAdapter().getClass().getEnclosingClass());
		screen.save(new File("target/screen/j14-kd-bath.png"));
	}

	/** The watch's tag read shows its history; its settings page is the card page, whose gender row flips. */
	@Test
	public void watch() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.ouwatch);
		St15693Tag tag = new St15693Tag();
		new StMeterImage(tag, 0x8, 0, "KW-1000", 30, 1, 64 * 4, 1, 0x02)
				.kpReading(1, new GregorianCalendar(2026, 10, 1, 7, 0), 121, 81, 71, false);
		screen.deliver(Tags.intent(tag));
		Steps.until(screen, () -> !ProductRef.isReadNFCV && ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal());
		assertEquals(PID.OUWATCH.ordinal(), ProductRef.select_type);
		Steps.tapIcon(screen, R.drawable.view_data_set);
		assertEquals(KwTransfer.class, screen.activity.getListAdapter().getClass().getEnclosingClass());

		TextView gender = Steps.row(screen, KwTransfer.INIT_ITEM.GENDER.ordinal()).findViewById(R.id.content);
		assertEquals("FEMALE", gender.getText().toString());
		redrawn(screen, "kw");
	}

	/** The pill box paired last time, found by the scan, opens its page; the top bar's settings: the beacon page. */
	@Test
	public void pillBox() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Beacon pill = Beacon.pillBox("C0:31:60:00:00:02", 3650);
		SharedPrefsUtil.putValue(app, "save_address", pill.address);
		Screen screen = Screen.start();
		screen.tap(240, 572);
		assertTrue(pill.advertise(MyServiceWithBle.mBluetoothAdapter, MyServiceWithBle.mBluetoothLeScanner) > 0);
		Steps.until(screen, () -> ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal());
		Steps.productSettings(screen);
		assertEquals(iBeaconTransfer.class, screen.activity.getListAdapter().getClass().getEnclosingClass());

		boolean notify = ProductRef.NOTIFY;
		Steps.row(screen, iBeaconTransfer.INIT_ITEM.NOTIFY.ordinal());
		assertEquals(!notify, SharedPrefsUtil.getValue(app, "isAlertMAT", notify));
		boolean celsius = ProductRef.Scale;
		Steps.row(screen, iBeaconTransfer.INIT_ITEM.SCALE.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(app, "kdunit", celsius));
		redrawn(screen, "pill-box");
	}

	/** The smart mat paired last time, found by the scan, opens its monitor; the top bar's settings: the mat page. */
	@Test
	public void mat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice mat = adapter.getRemoteDevice("C0:43:20:00:00:01");
		shadowOf(mat).setName("KS-4320");
		SharedPrefsUtil.putValue(app, "save_address", mat.getAddress());
		Screen screen = Screen.start();
		screen.tap(240, 572);
		Steps.until(screen, () -> {
			Advertiser.advertise(mat, Advertiser.record("KS-4320", new byte[]{0}), -50);
			return ProductRef.screen_type == SCREEN_TYPE.MEASURE.ordinal();
		});
		assertEquals(PID.KS.ordinal(), ProductRef.select_type);
		Steps.tapIcon(screen, R.drawable.view_data_set);
		assertEquals(KpmTransfer.class, screen.activity.getListAdapter().getClass().getEnclosingClass());

		String range = SharedPrefsUtil.getValue(app, "MOVEMENTTEXT", "Middle");
		Steps.row(screen, KpmTransfer.INIT_ITEM.MOVEMENTRANGE.ordinal());
		assertNotEquals(range, SharedPrefsUtil.getValue(app, "MOVEMENTTEXT", "Middle"));
		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KpmTransfer.INIT_ITEM.SCALE.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(app, "kdunit", celsius));
		if (!ProductRef.Scale) Steps.row(screen, KpmTransfer.INIT_ITEM.SCALE.ordinal());
		Steps.row(screen, KpmTransfer.INIT_ITEM.OFFSET.ordinal()); // the temperature alarm's range, set to ±2.5 °C
		MyDialog.wheel2.setCurrentItem(2);
		MyDialog.wheel3.setCurrentItem(5);
		MyDialog.btnOK.performClick();
		Steps.row(screen, KpmTransfer.INIT_ITEM.SCALE.ordinal()); // in °F it is ±4.5 °F
		screen.picture();
		assertEquals("±4.5 ℉", ((TextView) screen.activity.getListView().getChildAt(KpmTransfer.INIT_ITEM.OFFSET.ordinal())
				.findViewById(R.id.TextViewAlarmTime)).getText().toString());
		redrawn(screen, "mat");
	}
}
