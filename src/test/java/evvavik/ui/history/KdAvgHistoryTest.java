package evvavik.ui.history;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ui.Steps;
import evvavik.ui.save.KdSave;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KdAvgHistoryTest {

	/** KD's second history page (AvgHistory) lists each saved basal temperature in °C and °F, newest first. */
	@Test
	public void secondHistoryPageShowsEachBasalTemperatureInBothUnits() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kd);
		assertEquals(KdRef.PRODUCT.BBT, KdRef.getProduct());
		Steps.tapIcon(screen, R.drawable.main_kd);
		Steps.tapIcon(screen, R.drawable.function_next);
		Steps.tapIcon(screen, R.drawable.function_next);
		ProductRef.Scale = true;
		for (int yearsBack = 0; yearsBack < 2; yearsBack++) { // two days: one reading a day is kept
			Steps.tapIcon(screen, R.drawable.function_save);
			Steps.row(screen, KdSave.ITEM.RECORD.ordinal());
			MyDialog.btnOK.performClick(); // the wheels' default, 37.50 °C
			screen.idle();
			if (yearsBack > 0) {
				Steps.row(screen, KdSave.ITEM.DATE.ordinal());
				Steps.pickDate(screen, yearsBack);
			}
			Steps.tapIcon(screen, R.drawable.ok);
			waitFor(screen, SCREEN_TYPE.HISTORY2, yearsBack + 1);
		}
		Steps.tapIcon(screen, R.drawable.function_back);
		waitFor(screen, SCREEN_TYPE.HISTORY1, 2);

		ListAdapter list = screen.activity.getListAdapter();
		for (int i = 0; i < 2; i++) {
			View row = list.getView(i, null, screen.activity.getListView());
			assertEquals("37.5", ((TextView) row.findViewById(R.id.textViewSys)).getText().toString().trim());
			assertEquals("99.5", ((TextView) row.findViewById(R.id.textViewDia)).getText().toString().trim());
		}
	}

	/** Waits (up to about 20 s) for the screen and the number of its list rows. */
	private static void waitFor(Screen screen, SCREEN_TYPE type, int rows) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && !(ProductRef.screen_type == type.ordinal()
				&& screen.activity.getListAdapter() != null && screen.activity.getListAdapter().getCount() == rows)) {
			screen.frames(1);
			screen.idle();
		}
		assertEquals(type.ordinal(), ProductRef.screen_type);
		assertEquals(rows, screen.activity.getListAdapter().getCount());
	}
}
