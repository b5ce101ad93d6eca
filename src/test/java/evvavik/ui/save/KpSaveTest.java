/*
 * Robolectric tests that drive the blood pressure save page through the Steps helpers on a fresh
 * Screen. They then read back what reached the "resultdata" table through DBConnection. Each test
 * picks the product on the carousel, opens the manual entry page, types into rows found by their
 * KpSave.ITEM ordinal and taps ok. ProductRef and MyDialog are static, so a test reads them
 * directly and only after the tap that sets them.
 */
package evvavik.ui.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Calendar;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DialogSwitch;
import evvavik.pub.POP;
import evvavik.ui.Steps;
import host.Screen;

/**
 * Native graphics mode draws real pixels, so screen.save writes the page as it looks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpSaveTest {

	/**
	 * Expects exactly one stored row holding the typed 128/82/71, the ticked flag as 1 and a date
	 * one year back.
	 */
	@Test
	public void bloodPressureTypedOnTheSavePageIsStored() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.bpm_maunal);
		// The manual icon goes straight to the save page, with no page between.
		assertEquals(SCREEN_TYPE.SAVE.ordinal(), ProductRef.screen_type);

		Steps.type(screen, Steps.in(Steps.row(screen, KpSave.ITEM.SYS_EDIT.ordinal()), EditText.class), "128");
		Steps.type(screen, Steps.in(Steps.row(screen, KpSave.ITEM.DIA_EDIT.ordinal()), EditText.class), "82");
		Steps.type(screen, Steps.in(Steps.row(screen, KpSave.ITEM.PLS_EDIT.ordinal()), EditText.class), "71");
		Steps.row(screen, KpSave.ITEM.IPD_SET.ordinal()).findViewById(KpSave.ITEM.IPD_SET.ordinal()).performClick(); // the row's check box carries its position as id
		// Tapping the date row opens the date dialog; pickDate with 1 turns its year wheel back
		// one year.
		Steps.row(screen, KpSave.ITEM.DATE.ordinal());
		Steps.pickDate(screen, 1);
		screen.save(new File("target/screen/j12-kp-save.png"));
		// The expected prefix is the current year minus one, followed by a dash, as in the stored
		// "mydatetime" text.
		int year = Calendar.getInstance().get(Calendar.YEAR) - 1;

		Steps.tapIcon(screen, R.drawable.ok);
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
		// Ok has already returned to the main page, so the reading is written before the database
		// is opened here.
		SQLiteDatabase db = new DBConnection(screen.activity, "result_data_db_0").getReadableDatabase();
		Cursor c = db.query("resultdata", null, null, null, null, null, null);
		// Each Robolectric test starts with empty app storage, so the one saved reading is the
		// only row.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(128, c.getInt(c.getColumnIndex("systonic")));
		assertEquals(82, c.getInt(c.getColumnIndex("diastonic")));
		assertEquals(71, c.getInt(c.getColumnIndex("heartrate")));
		assertEquals(1, c.getInt(c.getColumnIndex("ipd")));
		assertTrue(c.getString(c.getColumnIndex("mydatetime")), c.getString(c.getColumnIndex("mydatetime")).startsWith(year + "-"));
		c.close();
	}

	/** In Celsius the temperature box keeps the typed degrees, whole, when the list is drawn again, and °F of them is stored. */
	@Test
	public void celsiusTemperatureKeepsItsDegreesThroughARedraw() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		// Scale is set before the save page opens, so the page is built in Celsius.
		ProductRef.Scale = true;
		Steps.tapIcon(screen, R.drawable.bpm_maunal);
		String[] typed = {"128", "82", "71", "36.8"};
		// Rows 0 to 3 take the four values in order, the last being the temperature box.
		for (int i = 0; i < typed.length; i++) Steps.type(screen, Steps.in(Steps.row(screen, i), EditText.class), typed[i]);
		Steps.row(screen, KpSave.ITEM.DATE.ordinal());
		Steps.pickDate(screen, 0); // the pick draws the list again
		ListView list = screen.activity.getListView();
		// A ListView holds children only for visible rows, so the row's position minus the first
		// visible one gives its child index.
		EditText temperature = Steps.in(list.getChildAt(KpSave.ITEM.TEMP_EDIT.ordinal() - list.getFirstVisiblePosition()), EditText.class);
		assertEquals("37", temperature.getText().toString());

		Steps.type(screen, Steps.in(Steps.row(screen, KpSave.ITEM.SYS_EDIT.ordinal()), EditText.class), "128"); // the temperature box loses focus
		Steps.tapIcon(screen, R.drawable.ok);
		SQLiteDatabase db = new DBConnection(screen.activity, "result_data_db_0").getReadableDatabase();
		Cursor c = db.query("resultdata", new String[]{"temperature"}, null, null, null, null, null);
		c.moveToFirst();
		// 37 °C is 98.6 °F; the column read as an integer gives 99.
		assertEquals(99, c.getInt(0));
		c.close();
	}

	/** An entry with an emptied or unreadable box is no reading; the next entry starts empty, dated when its page opens. */
	@Test
	public void emptyBoxesAreRefusedAndTheNextEntryStartsAfresh() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		// The fourth argument counts years back, so this first reading is dated last year.
		Steps.saveKp(screen, 128, 82, 71, 1);
		// Each array holds the systolic, diastolic and pulse text; the first leaves pulse empty,
		// the second has unreadable systolic and both others empty.
		for (String[] v : new String[][]{{"139", "92", ""}, {"abc", "", ""}}) {
			Steps.tapIcon(screen, R.drawable.bpm_maunal);
			for (int i = 0; i < 3; i++) {
				EditText box = Steps.in(Steps.row(screen, i), EditText.class);
				if (v[i].isEmpty()) Steps.type(screen, box, "70"); // typed, then emptied
				Steps.type(screen, box, v[i]);
			}
			Steps.tapIcon(screen, R.drawable.ok);
		}
		Steps.saveKp(screen, 120, 80, 70, 0);
		SQLiteDatabase db = new DBConnection(screen.activity, "result_data_db_0").getReadableDatabase();
		// Ordering by id makes the last row the latest insert.
		Cursor c = db.query("resultdata", new String[]{"systonic", "mydatetime"}, null, null, null, null, "id");
		assertEquals(2, c.getCount());
		c.moveToLast();
		assertEquals(120, c.getInt(0));
		// The current year shows that the year-back date of the first save was not carried into
		// the new entry.
		assertTrue(c.getString(1), c.getString(1).startsWith(Calendar.getInstance().get(Calendar.YEAR) + "-"));
		c.close();
	}

	/** The year wheel of the date dialog (the KE save page's date row) turns back a year and keeps it. */
	@Test
	public void yearWheelTurnsBack() {
		// DialogSwitch opens the date dialog directly, with no page navigation; ok then writes the
		// year wheel's choice to ProductRef.YEAR.
		Screen screen = Screen.start();
		DialogSwitch.info(screen.activity, POP.DATE.ordinal());
		MyDialog.wheel1.setCurrentItem(MyDialog.wheel1.getCurrentItem() - 1);
		MyDialog.btnOK.performClick();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1, ProductRef.YEAR);
	}
}
