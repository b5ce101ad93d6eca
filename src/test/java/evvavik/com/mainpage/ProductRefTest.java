/*
 * Checks ProductRef's static state directly: its back stack of screen types, and the conversion of
 * a kg weight into the unit chosen by iWeiUnitShow and back again.
 */
package evvavik.com.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import evvavik.SCREEN_TYPE;

@RunWith(RobolectricTestRunner.class)
public class ProductRefTest {

	@Test
	public void backStackReturnsThroughTheScreensVisited() {
		// The stack is static and shared across tests, so it is emptied first. screen_type is then
		// set by hand, so MAIN is the screen the first push saves.
		ProductRef.clearBackScreenType();
		ProductRef.screen_type = SCREEN_TYPE.MAIN.ordinal();
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY);
		ProductRef.setScreenType(SCREEN_TYPE.FILTER);
		assertEquals(SCREEN_TYPE.FILTER.ordinal(), ProductRef.screen_type);

		ProductRef.refashScreen = false;
		// Each pop restores the previous screen and sets refashScreen. With nothing left, the call
		// returns false and screen_type stays MAIN.
		assertTrue(ProductRef.backScreenType());
		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		assertTrue(ProductRef.refashScreen);
		assertTrue(ProductRef.backScreenType());
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
		assertFalse(ProductRef.backScreenType());
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);

		ProductRef.setScreenType(SCREEN_TYPE.TREND_LINE);
		// Clearing drops the TREND_LINE push, so no back step remains.
		ProductRef.clearBackScreenType();
		assertFalse(ProductRef.backScreenType());
	}

	@Test
	public void weightIsShownInTheChosenUnitAndReadBackInKg() {
		ProductRef.iWeiUnitShow = 0;
		assertEquals(1800, ProductRef.getWeight(1800));
		ProductRef.iWeiUnitShow = 1;
		// 3968 is 1800 × 2.2046 with the fraction dropped, and 283 is 1800 / 6.35. The unit is
		// reset at the end because it is static.
		assertEquals(3968, ProductRef.getWeight(1800));
		assertEquals(70.0, ProductRef.getWeightKg(ProductRef.getWeight(70.0)), 1e-9);
		ProductRef.iWeiUnitShow = 2;
		assertEquals(283, ProductRef.getWeight(1800));
		assertEquals(11.0231, ProductRef.getWeight(70.0), 1e-4);
		assertEquals(70.0, ProductRef.getWeightKg(11.023113), 1e-4);
		ProductRef.iWeiUnitShow = 0;
	}
}
