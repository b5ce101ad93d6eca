/*
 * Enters a glucose value on KG's save page through the wheel dialog. It checks that the KG store
 * holds one row with the value in mg/dL and in mmol/L, both in tenths, and that the history shows
 * the row.
 */
package evvavik.ui.save;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KgSaveTest {

	/** A glucose value picked on the wheels in mg/dL is stored with its mmol/L (both in tenths). */
	@Test
	public void glucosePickedOnTheWheelsIsStoredInBothUnits() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kg);
		assertEquals(PID.KG.ordinal(), ProductRef.select_type);
		Steps.tapIcon(screen, R.drawable.main_kg);
		Steps.tapIcon(screen, R.drawable.function_next);
		// The second history page holds the save icon.
		Steps.tapIcon(screen, R.drawable.function_save);
		assertEquals(SCREEN_TYPE.SAVE.ordinal(), ProductRef.screen_type);

		// KGUNIT is fixed before the wheels open, and the stored values below are checked under
		// that setting.
		ProductRef.KGUNIT = true;
		Steps.row(screen, KgSave.ITEM.CLUCOSE.ordinal());
		MyDialog.btnOK.performClick(); // the wheels' default, 310 mg/dL
		screen.frames(3);
		screen.save(new File("target/screen/j12-kg-save.png"));
		Steps.tapIcon(screen, R.drawable.ok);

		SQLiteDatabase db = new DBConnection(screen.activity, "kg_result_data_db_0").getReadableDatabase();
		Cursor c = db.query("resultdata", null, null, null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// 310 mg/dL in tenths is 3100.
		assertEquals(3100, c.getInt(c.getColumnIndex("systonic")));
		// 310 / 18, the usual mg/dL to mmol/L factor for glucose, is about 17.2, kept as 172.
		assertEquals(172, c.getInt(c.getColumnIndex("diastonic"))); // 17.2 mmol/L
		c.close();
		assertEquals(1, screen.activity.getListAdapter().getCount()); // the history it came back to
	}
}
