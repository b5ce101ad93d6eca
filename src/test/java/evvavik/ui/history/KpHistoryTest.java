/*
 * Saves three KP readings through Steps, opens the KP history and pages with next twice to
 * HISTORY2, all three rows still shown. It then opens the filter, accepts its default range and
 * moves its start date earlier, checking each time how many readings the filtered list keeps and
 * in what order.
 */
package evvavik.ui.history;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.pub.DataBank;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpHistoryTest {

	@Test
	public void savedReadingsAreListedAndTheFilterNarrowsThemByDate() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		Steps.saveKp(screen, 120, 80, 70, 0); // now
		Steps.saveKp(screen, 130, 85, 72, 1); // a year ago
		Steps.saveKp(screen, 140, 90, 75, 2); // two years ago

		Steps.tapIcon(screen, R.drawable.main_kp);
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		screen.save(new File("target/screen/j10-kp-history.png"));
		ListAdapter list = screen.activity.getListAdapter();
		assertEquals(3, list.getCount());
		// Index 0 holds the reading saved now and index 2 the oldest, so the list runs from newest
		// to oldest.
		assertEquals(120, ((DataBank) list.getItem(0)).getSystonic()); // newest first
		assertEquals(140, ((DataBank) list.getItem(2)).getSystonic());

		// Two next taps lead from HISTORY to HISTORY2, where the calendar icon for the filter is.
		Steps.tapIcon(screen, R.drawable.function_next);
		Steps.tapIcon(screen, R.drawable.function_next);
		assertEquals(SCREEN_TYPE.HISTORY2.ordinal(), ProductRef.screen_type);
		assertEquals(3, screen.activity.getListAdapter().getCount());
		Steps.tapIcon(screen, R.drawable.function_calendar);
		assertEquals(SCREEN_TYPE.FILTER.ordinal(), ProductRef.screen_type);
		Steps.tapIcon(screen, R.drawable.ok); // from a month ago to now
		assertEquals(SCREEN_TYPE.FILTER_HISTORY.ordinal(), ProductRef.screen_type);
		list = screen.activity.getListAdapter();
		// Only the reading saved now lies inside the default range; the one- and two-year-old
		// readings fall outside it.
		assertEquals(1, list.getCount());
		assertEquals(120, ((DataBank) list.getItem(0)).getSystonic());

		// Back from the filtered list returns to the FILTER page, so its start date can be edited.
		Steps.tapIcon(screen, R.drawable.function_back);
		assertEquals(SCREEN_TYPE.FILTER.ordinal(), ProductRef.screen_type);
		Steps.row(screen, 0).findViewById(0).performClick(); // the start date
		// The date picked must fall between the two-year-old and the one-year-old readings, since
		// two rows are expected next.
		Steps.pickDate(screen, 1);
		screen.save(new File("target/screen/j10-kp-filter.png"));
		Steps.tapIcon(screen, R.drawable.ok);
		list = screen.activity.getListAdapter();
		assertEquals(2, list.getCount()); // the two-year-old reading stays out
		// Newest first again: index 0 is the 120 reading, index 1 the one-year-old 130.
		assertEquals(130, ((DataBank) list.getItem(1)).getSystonic());
		screen.save(new File("target/screen/j10-kp-filtered.png"));
	}
}
