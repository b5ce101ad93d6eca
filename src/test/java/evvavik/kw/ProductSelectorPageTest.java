/*
 * Runs the app from the KP page to the watch's history and its product selector. A saved KP
 * reading first appears in the watch history. The selector then shows KP unchecked, and confirming
 * with OK drops KP from the selected products and empties the list. Page changes are observed
 * through ProductRef.screen_type.
 */
package evvavik.kw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductSelectorPageTest {

	/** The watch's history lists the products picked on its selector (function_tran on the history). */
	@Test
	public void productUncheckedOnTheSelectorLeavesTheWatchHistory() {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		Steps.saveKp(screen, 120, 80, 70, 0);
		// Taps back at most three times, stopping as soon as the product page shows.
		for (int i = 0; i < 3 && ProductRef.screen_type != SCREEN_TYPE.PRODUCT.ordinal(); i++) screen.tap(48, 745);
		Steps.pick(screen, R.drawable.ouwatch);
		assertEquals(PID.OUWATCH.ordinal(), ProductRef.select_type);
		// nothing on the watch's MAIN page leads on (mainBarOUWATCH disables its icon there): its history directly
		ProductRef.setScreenType(SCREEN_TYPE.HISTORY);
		// Frames are drawn so the history list is rebuilt for the forced screen type before its
		// adapter is read.
		screen.frames(3);
		assertEquals(1, screen.activity.getListAdapter().getCount()); // the KP reading

		Steps.tapIcon(screen, R.drawable.function_tran);
		assertEquals(SCREEN_TYPE.PRODUCT_SELECTOR.ordinal(), ProductRef.screen_type);
		CheckBox kp = Steps.in(Steps.row(screen, ProductSelectorPage.ENTRY.KP.ordinal()), CheckBox.class);
		assertFalse(kp.isChecked());
		Steps.tapIcon(screen, R.drawable.ok);

		assertEquals(SCREEN_TYPE.HISTORY.ordinal(), ProductRef.screen_type);
		// KG stays in the selected set while KP leaves it, so only the unchecked product is
		// removed.
		assertFalse(KwRef.getSelectedProduct().contains(KwRef.PRODUCT.KP.toString()));
		assertTrue(KwRef.getSelectedProduct().contains(KwRef.PRODUCT.KG.toString()));
		assertEquals(0, screen.activity.getListAdapter().getCount());
	}
}
