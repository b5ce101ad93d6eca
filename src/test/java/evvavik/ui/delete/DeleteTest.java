package evvavik.ui.delete;

import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evvavik.dev.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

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
import evvavik.ke.KeRef;
import evvavik.ki.KiRef;
import evvavik.com.mat.MATFirebaseMessagingService;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.MyServiceWithBle;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.save.KdSave;
import evvavik.ui.save.KeSave;
import evvavik.ui.save.KgSave;
import evvavik.ui.save.KiSave;
import evvavik.ui.save.KsSave;
import evvavik.ui.Steps;
import host.Screen;

/**
 * Each product's delete page: two readings (saved by hand on the product's save page, or read from its
 * device), one ticked and deleted; only that one is gone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeleteTest {
	Beacon diaper;

	/** The app's statics outlive a test in this JVM: each test starts and ends with no beacon monitored and the phone's date. */
	@Before
	@After
	public void freshStart() {
		if (diaper != null) diaper.off();
		ProductRef.KdRfcType = 0;
		ProductRef.SYSTEM_DATE = true;
	}

	/** KD (BBT): this year's and last year's basal temperature; last year's deleted. */
	@Test
	public void kdBasalReading() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kd);
		for (int back = 0; back < 2; back++) {
			open(screen, R.drawable.main_kd, R.drawable.function_save);
			Steps.row(screen, KdSave.ITEM.RECORD.ordinal());
			MyDialog.btnOK.performClick();
			date(screen, KdSave.ITEM.DATE.ordinal(), back);
			Steps.tapIcon(screen, R.drawable.ok);
		}
		deleteOlder(screen, R.drawable.main_kd, KdRef.getDatabaseName() + "0");
	}

	@Test
	public void kgReading() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kg);
		for (int back = 0; back < 2; back++) {
			open(screen, R.drawable.main_kg, R.drawable.function_save);
			Steps.row(screen, KgSave.ITEM.CLUCOSE.ordinal());
			MyDialog.btnOK.performClick();
			date(screen, KgSave.ITEM.DATE.ordinal(), back);
			Steps.tapIcon(screen, R.drawable.ok);
		}
		deleteOlder(screen, R.drawable.main_kg, "kg_result_data_db_0");
	}

	/** KI's save page (the thermometer row's default temperature), as KD's. */
	@Test
	public void kiReading() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_ki);
		for (int back = 0; back < 2; back++) {
			open(screen, R.drawable.main_ki, R.drawable.function_save);
			Steps.row(screen, KiSave.ITEM.RECORD.ordinal());
			MyDialog.btnOK.performClick();
			date(screen, KiSave.ITEM.DATE.ordinal(), back);
			Steps.tapIcon(screen, R.drawable.ok);
		}
		String db = "ki_result_data_db_" + KiRef.MODE.values()[KiRef.SelectMode] + "0";
		assertEquals(List.of(375, 375), column(screen, db, "systonic")); // the thermometer row's default, 37.5 °C
		assertEquals(List.of(995, 995), column(screen, db, "diastonic")); // and 99.5 °F
		deleteOlder(screen, R.drawable.main_ki, db);
	}

	/** KE (from the product wheel): its save page's date is picked on the date wheels. */
	@Test
	public void keReading() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.function_tran); // the product wheel: KE is the fourth
		MyDialog.wheel1.setCurrentItem(3);
		MyDialog.btnOK.performClick();
		screen.idle();
		screen.frames(3);
		assertEquals(PID.KE.ordinal(), ProductRef.select_type);
		for (int back = 0; back < 2; back++) {
			open(screen, R.drawable.main_ki_8160, R.drawable.function_save);
			Steps.row(screen, KeSave.ITEM.DATE.ordinal()); // the date wheels, at today
			MyDialog.wheel1.setCurrentItem(MyDialog.wheel1.getCurrentItem() - back);
			MyDialog.btnOK.performClick();
			screen.idle();
			Steps.tapIcon(screen, R.drawable.ok);
		}
		deleteOlder(screen, R.drawable.main_ki_8160, "ke_result_data_db_" + KeRef.MODE.values()[KeRef.SelectMode] + "0");
	}

	/** The scale (KB): its history's save icon opens the weight and body values page (KsSave); 60 kg, then 70 kg. */
	@Test
	public void kbReading() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kn);
		assertEquals(PID.KB.ordinal(), ProductRef.select_type);
		for (String w : new String[]{"60", "70"}) {
			open(screen, R.drawable.main_kn, R.drawable.function_save);
			assertEquals(SCREEN_TYPE.SAVE.ordinal(), ProductRef.screen_type);
			Steps.type(screen, Steps.in(Steps.row(screen, KsSave.ITEM.WEIGHT_EDIT.ordinal()), EditText.class), w);
			screen.save(new File("target/screen/j12-kb-save.png"));
			Steps.tapIcon(screen, R.drawable.ok);
		}
		assertEquals(List.of(6000, 7000), column(screen, "kb_result_data_db_0", "year")); // 0.01 kg
		delete(screen, R.drawable.main_kn, 1); // newest first: the 60 kg
		assertEquals(List.of(7000), column(screen, "kb_result_data_db_0", "year"));
	}

	/** The watch's history lists the KP readings it held; the delete page deletes them from KP's store. */
	@Test
	public void watchReading() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.ouwatch);
		St15693Tag tag = new St15693Tag();
		new StMeterImage(tag, 0x8, 0, "KW-1000", 30, 1, 64 * 4, 1, 0x02) // the watch, holding KP records
				.kpReading(1, new GregorianCalendar(2026, 10, 1, 7, 0), 121, 81, 71, false)
				.kpReading(1, new GregorianCalendar(2026, 10, 2, 7, 0), 122, 82, 72, false);
		screen.deliver(Tags.intent(tag));
		for (int i = 0; i < 600 && ProductRef.screen_type != SCREEN_TYPE.HISTORY.ordinal(); i++) {
			Thread.sleep(100);
			screen.idle();
		}
		screen.frames(3);
		assertEquals(List.of(121, 122), column(screen, "result_data_db_0", "systonic"));
		delete(screen, R.drawable.ouwatch, 1); // newest first: the 121
		assertEquals(List.of(122), column(screen, "result_data_db_0", "systonic"));
	}

	/** The NFC bath thermometer held twice: two readings; the older deleted. */
	@Test
	public void kdBathReading() throws Exception {
		Screen screen = Screen.start();
		screen.tap(240, 572);
		for (int now : new int[]{3850, 3700}) {
			screen.deliver(Tags.intent(new BathThermometer(now, now + 150, 3600, 4200, 3500)));
			for (int i = 0; i < 600 && ProductRef.screen_type != SCREEN_TYPE.RESULT.ordinal(); i++) {
				Thread.sleep(100);
				screen.idle();
			}
			screen.frames(3);
			assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
			Steps.tapIcon(screen, R.drawable.function_back);
		}
		assertEquals(KdRef.PRODUCT.NFC, KdRef.getProduct());
		String db = "kd_result_data_db_NFCBATH0";
		assertEquals(List.of(101300, 98600), column(screen, db, "heartrate"));
		delete(screen, R.drawable.main_kd, 1);
		assertEquals(List.of(98600), column(screen, db, "heartrate"));
	}

	/** The row ticked on the product's delete page, ok and the dialog's ok. */
	private static void delete(Screen screen, int product, int row) throws Exception {
		open(screen, product, R.drawable.function_delete);
		assertEquals(SCREEN_TYPE.DELETE.ordinal(), ProductRef.screen_type);
		assertEquals(2, screen.activity.getListAdapter().getCount());
		Steps.row(screen, row);
		screen.save(new File("target/screen/j13-delete-" + PID.values()[ProductRef.select_type] + ".png"));
		Steps.tapIcon(screen, R.drawable.ok);
		MyDialog.btnOK.performClick();
		for (int i = 0; i < 600 && ProductRef.screen_type == SCREEN_TYPE.DELETE.ordinal(); i++) {
			Thread.sleep(100);
			screen.idle();
		}
		screen.frames(3);
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
	}

	private static List<Integer> column(Screen screen, String name, String column) {
		SQLiteDatabase db = new DBConnection(screen.activity, name).getReadableDatabase();
		Cursor c = db.query("resultdata", new String[]{column}, null, null, null, null, "id");
		List<Integer> out = new ArrayList<>();
		while (c.moveToNext()) out.add(c.getInt(0));
		c.close();
		return out;
	}

	/** The diaper sensor's (KS) messages: two pushed, the messages page's delete, the older one ticked and deleted. */
	@Test
	public void ksMessage() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(BLUETOOTH_SCAN, BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(8000, 0));
		diaper = Beacon.diaper("C4:39:00:00:00:02", 20);
		SharedPrefsUtil.putValue(app, "save_address", diaper.address); // the sensor paired last time
		Screen screen = Screen.start();
		screen.tap(240, 572);
		assertTrue(diaper.advertise(MyServiceWithBle.mBluetoothAdapter, MyServiceWithBle.mBluetoothLeScanner) > 0);
		diaper.onAir(MyServiceWithBle.mBluetoothAdapter, MyServiceWithBle.mBluetoothLeScanner); // worn: heard however long the steps take
		for (int i = 0; i < 600 && ProductRef.screen_type != SCREEN_TYPE.MEASURE.ordinal(); i++) {
			Thread.sleep(100);
			screen.frames(1);
		}
		assertEquals(PID.KS.ordinal(), ProductRef.select_type);
		MATFirebaseMessagingService push = Robolectric.buildService(MATFirebaseMessagingService.class).create().get();
		for (String[] m : new String[][]{{"Diaper wet", "2026-11-01 07:00:00"}, {"Low Battery", "2026-11-02 07:00:00"}})
			push.onMessageReceived(new RemoteMessage.Builder("mat@fcm.googleapis.com")
					.addData("body", m[0]).addData("From", "Mom").addData("Time", m[1]).build());
		screen.idle();
		screen.frames(3);
		assertEquals(List.of("Diaper wet", "Low Battery"), messages(screen));
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);

		Steps.tapIcon(screen, R.drawable.view_setting);
		Steps.tapIcon(screen, R.drawable.function_tran_setting);
		Steps.tapIcon(screen, R.drawable.mat_function_messaging);
		assertEquals(SCREEN_TYPE.MAT_MESSAGE.ordinal(), ProductRef.screen_type);
		Steps.tapIcon(screen, R.drawable.function_delete);
		assertEquals(SCREEN_TYPE.MAT_DEL_MESSAGE.ordinal(), ProductRef.screen_type);
		assertEquals(2, screen.activity.getListAdapter().getCount());
		Steps.in(Steps.row(screen, 1), CheckBox.class).performClick(); // newest first: "Diaper wet"
		screen.save(new File("target/screen/j13-delete-ks-message.png"));
		Steps.tapIcon(screen, R.drawable.ok);
		MyDialog.btnOK.performClick();
		for (int i = 0; i < 600 && ProductRef.screen_type == SCREEN_TYPE.MAT_DEL_MESSAGE.ordinal(); i++) {
			Thread.sleep(100);
			screen.idle();
		}
		screen.frames(3);
		assertEquals(SCREEN_TYPE.MAT_MESSAGE.ordinal(), ProductRef.screen_type);
		assertEquals(List.of("Low Battery"), messages(screen));
		assertEquals(1, screen.activity.getListAdapter().getCount());
	}

	private static List<String> messages(Screen screen) {
		SQLiteDatabase db = new DBConnection(screen.activity, "history").getReadableDatabase();
		Cursor c = db.query("history", new String[]{"msg"}, null, null, null, null, "id");
		List<String> out = new ArrayList<>();
		while (c.moveToNext()) out.add(c.getString(0));
		c.close();
		return out;
	}

	private static int year() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** Moves the page's date row back by years (none: the date stays). */
	private static void date(Screen screen, int row, int yearsBack) {
		if (yearsBack == 0) return;
		Steps.row(screen, row);
		Steps.pickDate(screen, yearsBack);
	}

	/** From the product's history, next until the bar shows the icon, then the icon. */
	static void open(Screen screen, int product, int icon) {
		for (int i = 0; i < 4 && !visible(screen, icon) && ProductRef.screen_type != SCREEN_TYPE.HISTORY.ordinal(); i++)
			Steps.tapIcon(screen, ProductRef.screen_type == SCREEN_TYPE.MAIN.ordinal() ? product : R.drawable.function_back);
		for (int i = 0; i < 4 && !visible(screen, icon); i++) Steps.tapIcon(screen, R.drawable.function_next);
		Steps.tapIcon(screen, icon);
	}

	static boolean visible(Screen screen, int icon) {
		View v = screen.activity.getWindow().getDecorView().findViewById(icon);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/** The delete page lists the newest first: the second row (a year back) ticked, ok, the dialog's ok; the newer one stays. */
	private static void deleteOlder(Screen screen, int product, String db) throws Exception {
		assertEquals(List.of(year(), year() - 1), years(screen, db));
		delete(screen, product, 1);
		assertEquals(List.of(year()), years(screen, db));
	}

	private static List<Integer> years(Screen screen, String name) {
		SQLiteDatabase db = new DBConnection(screen.activity, name).getReadableDatabase();
		Cursor c = db.query("resultdata", new String[]{"mydatetime"}, null, null, null, null, "mydatetime DESC");
		List<Integer> out = new ArrayList<>();
		while (c.moveToNext()) out.add(Integer.parseInt(c.getString(0).substring(0, 4)));
		c.close();
		return out;
	}
}
