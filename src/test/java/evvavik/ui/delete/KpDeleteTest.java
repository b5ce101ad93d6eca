/*
 * Saves three KP readings through the Steps helpers, then deletes two of them one at a time and
 * checks both the resultdata table and the list the activity shows. `delete` drives history, next,
 * the delete page, a ticked row and two confirmations, then waits for the screen to leave DELETE.
 * `stored` reads the systonic column back from the database directly, so it is independent of what
 * the list displays.
 */
package evvavik.ui.delete;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.DBConnection;
import evvavik.pub.DataBank;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpDeleteTest {

	@Test
	public void onlyTheSelectedReadingsAreDeleted() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		Steps.saveKp(screen, 120, 80, 70, 0);
		Steps.saveKp(screen, 130, 85, 72, 1);
		Steps.saveKp(screen, 140, 90, 75, 2);

		// The first pass starts from the screen left after saving; afterwards the screen is
		// HISTORY (asserted next), so the second call skips its opening tap at the check in
		// `delete`.
		delete(screen, 1); // the 130 row
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		assertEquals(List.of(120, 140), stored(screen));
		assertEquals(2, screen.activity.getListAdapter().getCount());

		delete(screen, 0); // the 120 row: the pick of the first visit is forgotten
		assertEquals(List.of(140), stored(screen));
		// The one row left is a DataBank whose systolic value must be the 140 reading's, so the
		// list agrees with the table.
		assertEquals(140, ((DataBank) screen.activity.getListAdapter().getItem(0)).getSystonic());
	}

	/** History, next, the delete icon, the row ticked, ok and the dialog's ok. */
	private static void delete(Screen screen, int row) throws Exception {
		// The main_kp icon opens history only when the screen is not already HISTORY; tapping it
		// from HISTORY again is avoided.
		if (ProductRef.screen_type != SCREEN_TYPE.HISTORY.ordinal()) Steps.tapIcon(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.function_next);
		Steps.tapIcon(screen, R.drawable.function_delete);
		assertEquals(SCREEN_TYPE.DELETE.ordinal(), ProductRef.screen_type);
		Steps.row(screen, row);
		screen.save(new File("target/screen/j13-kp-delete.png"));
		Steps.tapIcon(screen, R.drawable.ok);
		// The ok tap raises a confirmation whose OK button is reached through MyDialog's static
		// field and clicked directly instead of by coordinates.
		MyDialog.btnOK.performClick();
		// Polls up to 3000 times at 20 ms, about 60 s, idling the screen each time; it stops as
		// soon as screen_type leaves DELETE, and on timeout it just returns so the caller's
		// assertions report the state.
		for (int i = 0; i < 3000 && ProductRef.screen_type == SCREEN_TYPE.DELETE.ordinal(); i++) {
			Thread.sleep(20);
			screen.idle();
		}
		// Renders three frames so the list is redrawn before the caller reads the adapter.
		screen.frames(3);
	}

	private static List<Integer> stored(Screen screen) {
		// Opens the KP readings database by its full name, result_data_db_0, with the activity as
		// context.
		SQLiteDatabase db = new DBConnection(screen.activity, "result_data_db_0").getReadableDatabase();
		// Sorting by systonic makes the comparison with List.of independent of insertion and
		// display order, e.g. [120, 140] after the first delete.
		Cursor c = db.query("resultdata", new String[]{"systonic"}, null, null, null, null, "systonic");
		List<Integer> out = new ArrayList<>();
		while (c.moveToNext()) out.add(c.getInt(0));
		c.close();
		return out;
	}
}
