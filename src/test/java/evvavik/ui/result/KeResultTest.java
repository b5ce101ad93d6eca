/*
 * Walks from the KP history to KE through the product wheel, saves a reading on KE's save page and
 * opens it as a result. Each step is checked against ProductRef's selected product and screen. The
 * save page's date and time rows are checked against ProductRef.calendar, the moment ok saves at.
 */
package evvavik.ui.result;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ui.Steps;
import evvavik.ui.history.KeHistory;
import evvavik.ui.save.KeSave;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeResultTest {

	/** The KP history's product icon opens the product wheel; KE picked there shows KE's history, a saved reading, its result. */
	@Test
	public void keFromTheProductWheelToItsHistoryAndResult() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.main_kp); // its history
		Steps.tapIcon(screen, R.drawable.function_tran); // the product wheel: KP, KD, KI, KE (KI-8160), KG
		// The wheel counts from 0 in the order KP, KD, KI, KE, KG, so index 3 is KE.
		MyDialog.wheel1.setCurrentItem(3);
		MyDialog.btnOK.performClick();
		screen.idle();
		screen.frames(3);
		assertEquals(PID.KE.ordinal(), ProductRef.select_type);
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		// The adapter is an inner class of KeHistory, so the list is KE's history, and it is empty
		// before anything is saved.
		assertEquals(KeHistory.class, screen.activity.getListAdapter().getClass().getEnclosingClass());
		assertEquals(0, screen.activity.getListAdapter().getCount());

		Steps.tapIcon(screen, R.drawable.function_next);
		Steps.tapIcon(screen, R.drawable.function_save);
		assertEquals(SCREEN_TYPE.SAVE.ordinal(), ProductRef.screen_type);
		screen.picture(); // the date and time rows: the moment ok saves at
		// Formatting with the app's DATE_FORMAT and TIME_FORMAT gives the text the rows must show.
		Date now = ProductRef.calendar.getTime();
		assertEquals(new SimpleDateFormat(ProductRef.DATE_FORMAT).format(now), row(screen, KeSave.ITEM.DATE));
		assertEquals(new SimpleDateFormat(ProductRef.TIME_FORMAT).format(now), row(screen, KeSave.ITEM.TIME));
		Steps.tapIcon(screen, R.drawable.ok); // the thermometer's default reading, now
		// The ok returns to the history, which now holds the one saved reading.
		assertEquals(1, screen.activity.getListAdapter().getCount());
		Steps.row(screen, 0);
		assertEquals(SCREEN_TYPE.HISTORY_TO_RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KE.ordinal(), ProductRef.select_type);
		screen.save(new File("target/screen/ke-result.png"));
	}

	/**
	 * getChildAt counts from the first visible row, so this relies on the save list being at its
	 * top with its rows in ITEM order.
	 */
	private static String row(Screen screen, KeSave.ITEM item) {
		return ((TextView) screen.activity.getListView().getChildAt(item.ordinal()).findViewById(R.id.TextViewAlarmTime)).getText().toString();
	}
}
