/*
 * Drives the launched activity through taps on fixed screen points and checks
 * ProductRef.screen_type after each one. It starts on the product carousel, goes into the main
 * page and its history, then backs out one screen per tap.
 */
package evvavik.com.mainpage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EvvaVikActivityTest {

	@Test
	public void startsOnCarouselThenProductMainHistoryAndBack() {
		Screen screen = Screen.start();
		// Launch leaves the carousel showing, and EvvaVikActivity.activity is the same activity
		// the Screen holds.
		assertEquals(SCREEN_TYPE.PRODUCT.ordinal(), ProductRef.screen_type);
		assertEquals(EvvaVikActivity.activity, screen.activity);

		screen.tap(240, 572); // the front icon of the carousel
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KD.ordinal(), ProductRef.select_type);

		screen.tap(432, 745); // the product icon of the bottom bar
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);

		screen.tap(48, 745); // back
		// Each back tap pops one screen, so history returns to main and a second tap returns to
		// the carousel.
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
		screen.tap(48, 745);
		assertEquals(SCREEN_TYPE.PRODUCT.ordinal(), ProductRef.screen_type);
	}
}
