/*
 * Drives the blood pressure product's settings page. A reminder time is picked on the dialog
 * wheels, then the reminder's check box is ticked and the scale row tapped. Each step checks both
 * the ProductRef static and the value SharedPrefsUtil stored, so the page must write memory and
 * preferences together.
 */
package evvavik.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import evvavik.SCREEN_TYPE;
import evvavik.com.frame.MyDialog;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;
import evvavik.ui.Steps;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpTransferTest {

	/** The reminder time picked on its wheels, the reminder switched on, the unit switched. */
	@Test
	public void settingsPageStoresReminderAndUnit() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.main_kp);
		Steps.productSettings(screen);
		assertEquals(SCREEN_TYPE.INIT_SETTING.ordinal(), ProductRef.screen_type);

		Steps.row(screen, KpTransfer.INIT_ITEM.REMINDER1.ordinal());
		// In 12-hour mode the hour wheel starts at 1, so index 6 is 7; in 24-hour mode it starts
		// at 0.
		MyDialog.wheel1.setCurrentItem(ProductRef.is24Hour ? 7 : 6); // 7 o'clock
		if (!ProductRef.is24Hour) MyDialog.wheel3.setCurrentItem(0); // AM
		MyDialog.wheel2.setCurrentItem(30);
		MyDialog.btnOK.performClick();
		// Three frames let the list redraw after the dialog closes, before the stored values are
		// read.
		screen.frames(3);
		assertEquals(7, ProductRef.ALARM1_HR);
		assertEquals(30, ProductRef.ALARM1_MIN);
		assertEquals(7, SharedPrefsUtil.getValue(screen.activity, "al1h", 0));
		assertEquals(30, SharedPrefsUtil.getValue(screen.activity, "al1m", 0));

		int reminder = KpTransfer.INIT_ITEM.REMINDER1.ordinal();
		Steps.row(screen, reminder).findViewById(reminder).performClick(); // its check box
		// Only bit 0x08 is checked; the other reminder bits may hold anything.
		assertEquals(0x08, ProductRef.ALARM_ON_OFF & 0x08);
		assertEquals(ProductRef.ALARM_ON_OFF, SharedPrefsUtil.getValue(screen.activity, "alarm_status", 0));

		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KpTransfer.INIT_ITEM.SCALE.ordinal());
		assertNotEquals(celsius, ProductRef.Scale);
		// The old unit is the default, so a value that was never stored equals the old one and
		// fails the check.
		assertEquals(ProductRef.Scale, SharedPrefsUtil.getValue(screen.activity, "kdunit", celsius));
		screen.save(new File("target/screen/j14-kp-settings.png"));
	}
}
