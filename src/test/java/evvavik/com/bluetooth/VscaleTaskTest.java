package evvavik.com.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import devices.ble.GattScale;
import devices.clock.WorkerSleepsRealTime;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.User;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class)
public class VscaleTaskTest {

	/** the KN icon of the carousel to the front and tapped, its data pages, then the measure icon of the top bar */
	public static Screen toKbMeasure() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Screen screen = Screen.start();
		screen.tap(120, 280);
		screen.frames(40);
		screen.tap(240, 572);
		assertEquals(PID.KB.ordinal(), ProductRef.select_type);
		screen.tap(432, 745);
		screen.tap(48, 115);
		screen.save(new File("target/screen/kb-measure.png"));
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);
		return screen;
	}

	/** before the start: a user of this gender, 36 years old and 175 cm, saved in the user page's second row and picked there */
	public static void pickUser(int gender) {
		User user = User.load(RuntimeEnvironment.getApplication(), 1);
		user.setType(User.TYPE_BACKUP);
		user.setFirstName("Tom");
		user.setLastName("Lee");
		user.setYearOfBirth("1990");
		user.setMonthOfBirth("01");
		user.setDayOfBirth("01");
		user.setGender(gender);
		user.setHeight(175);
		assertTrue(user.save(RuntimeEnvironment.getApplication(), User.MODE_READBACK));
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "userid", 1);
	}

	/** the scale keeps advertising (or notifying) its state, as scales do, until the app shows it has heard */
	public static void until(Runnable device, java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			device.run();
			Thread.sleep(50);
		}
	}

	@Test
	public void gattScaleWeighsOnTheKbMeasurePage() throws Exception {
		pickUser(User.GENDER_MALE);
		Screen screen = toKbMeasure();
		GattScale scale = new GattScale();
		until(() -> { scale.advertise(); screen.idle(); }, () -> scale.gatt != null);
		screen.idle(); // the link comes up, the services are found, the notifications enabled
		scale.weigh(7250, 500);
		screen.frames(3);
		screen.save(new File("target/screen/kb-gatt.png"));
		assertEquals(7250, (int) ProductRef.value_pressure);
		assertEquals(0xAA, scale.answered[10] & 0xFF); // the final frame answered
		assertEquals(137, ProductRef.Fat); // the picked man's 13.7 kg of fat; a woman's of this weighing is 20.0 kg
		SQLiteDatabase db = new DBConnection(screen.activity, "kb_result_data_db_" + SharedPrefsUtil.getValue(screen.activity, "userid", 0)).getReadableDatabase();
		try (Cursor c = db.query("resultdata", new String[]{"year"}, null, null, null, null, "id DESC")) {
			c.moveToFirst();
			assertEquals(7250, c.getInt(0));
		}
	}
}
