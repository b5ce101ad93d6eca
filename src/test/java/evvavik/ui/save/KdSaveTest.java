/*
 * Saves basal temperatures by hand on the KD save page and checks the store. The wheel dialog's
 * default goes in as C x 100 and F x 100. A second save on the same day still leaves one row, now
 * with the menses bit set, and the filtered history shows the reading in degrees. The rows helper
 * reads the store and leaves the first row's ipd in a static field for the test.
 */
package evvavik.ui.save;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KdSaveTest {

	/** A basal temperature picked on the wheel dialog is stored in both units; a second one the same day replaces it. */
	@Test
	public void basalTemperaturePickedOnTheWheelsIsStoredOncePerDay() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kd);
		assertEquals(KdRef.PRODUCT.BBT, KdRef.getProduct());
		Steps.tapIcon(screen, R.drawable.main_kd);
		// Two next icons lead to the history page that holds the save icon, which is HISTORY2 as
		// checked after the save.
		Steps.tapIcon(screen, R.drawable.function_next);
		Steps.tapIcon(screen, R.drawable.function_next);
		Steps.tapIcon(screen, R.drawable.function_save);
		assertEquals(SCREEN_TYPE.SAVE.ordinal(), ProductRef.screen_type);

		ProductRef.Scale = true;
		Steps.row(screen, KdSave.ITEM.RECORD.ordinal());
		MyDialog.btnOK.performClick(); // the wheels' default, 37.50 °C
		screen.frames(3);
		screen.save(new File("target/screen/j12-kd-save.png"));
		Steps.tapIcon(screen, R.drawable.ok);
		assertEquals(1, rows(screen));

		assertEquals(SCREEN_TYPE.HISTORY2.ordinal(), ProductRef.screen_type); // back where the save icon was
		assertEquals(1, screen.activity.getListAdapter().getCount());
		Steps.tapIcon(screen, R.drawable.function_save);
		// Steps.row returns the tapped row; the view inside it whose id is the MENSES ordinal is
		// the mark that gets clicked.
		Steps.row(screen, KdSave.ITEM.MENSES.ordinal()).findViewById(KdSave.ITEM.MENSES.ordinal()).performClick();
		Steps.tapIcon(screen, R.drawable.ok);
		// Still one row, because the second save replaced the first instead of adding another.
		assertEquals(1, rows(screen));
		assertEquals(1, ipd);

		Steps.tapIcon(screen, R.drawable.function_next); // the filter, its ok: the reading in degrees, as saved
		Steps.tapIcon(screen, R.drawable.ok);
		assertEquals(SCREEN_TYPE.FILTER_HISTORY.ordinal(), ProductRef.screen_type);
		assertEquals("37.50", ((TextView) Steps.row(screen, 0).findViewById(R.id.textViewSys)).getText().toString().trim());
	}

	/**
	 * Set only by rows when the store has a row, so it keeps the value from the last such call.
	 */
	private static int ipd;

	private static int rows(Screen screen) {
		SQLiteDatabase db = new DBConnection(screen.activity, KdRef.getDatabaseName() + "0").getReadableDatabase();
		Cursor c = db.query("resultdata", null, null, null, null, null, null);
		int n = c.getCount();
		if (c.moveToFirst()) {
			// 37.50 °C in hundredths.
			assertEquals(3750, c.getInt(c.getColumnIndex("systonic")));
			assertEquals(9950, c.getInt(c.getColumnIndex("diastonic"))); // 37.50 °C is 99.50 °F
			ipd = c.getInt(c.getColumnIndex("ipd")); // menses in bit 0
		}
		c.close();
		return n;
	}
}
