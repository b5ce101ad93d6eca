/*
 * Weighs on the KB measure page with a simulated scale that only advertises its state. pickUser
 * first saves a male user, toKbMeasure opens the page, and until repeats the advert until the app
 * shows the state. An unlocked weight updates ProductRef.Weight while the scale advertises. A
 * locked one with an impedance ends on the result page and is saved.
 */
package evvavik.com.bluetooth.Vsale2;

import static evvavik.com.bluetooth.VscaleTaskTest.pickUser;
import static evvavik.com.bluetooth.VscaleTaskTest.toKbMeasure;
import static evvavik.com.bluetooth.VscaleTaskTest.until;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import devices.ble.AdvertScale;
import devices.clock.WorkerSleepsRealTime;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.pub.User;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class)
public class VscaleTask2Test {

	@Test
	public void advertScaleWeighsOnTheKbMeasurePage() throws Exception {
		pickUser(User.GENDER_MALE);
		Screen screen = toKbMeasure();
		AdvertScale scale = new AdvertScale("Electronic Scale");
		scale.weight = 7000;
		// Each pass sends one advert and sleeps 50 ms, up to 1200 passes.
		until(scale::advertise, () -> ProductRef.Weight == 7000);
		scale.weight = 7250;
		scale.impedance = 500;
		// The locked state is the last one sent; only after it is the result page awaited.
		scale.locked = true;
		until(scale::advertise, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		screen.frames(3);
		screen.save(new File("target/screen/kb-result.png"));
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(7250, ProductRef.Weight, 0);
		assertEquals(200, ProductRef.Fat); // the picked man's 20.0 % body fat; a woman's of this weighing is 24.0 %
		// The result database is named per user, by the userid pickUser saved; id DESC puts the
		// newest row first, and its year column holds the weight.
		SQLiteDatabase db = new DBConnection(screen.activity, "kb_result_data_db_" + SharedPrefsUtil.getValue(screen.activity, "userid", 0)).getReadableDatabase();
		try (Cursor c = db.query("resultdata", new String[]{"year"}, null, null, null, null, "id DESC")) {
			c.moveToFirst();
			assertEquals(7250, c.getInt(0)); // 0.01 kg, as the GATT scale saves it
		}
	}
}
