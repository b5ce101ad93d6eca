/*
 * Checks the KG pages two ways: through the running app, where the code wheel and the AC/PC check
 * box feed the transfer command, and on bare views built by KG_Code.setView and KG_ACPC.setView in
 * a plain activity. The wheels write the static KgFunc.preWheelValue on every change. The check
 * boxes write KgFunc.acpc and the stored preference acpc_set, which the asserts read directly.
 */
package evvavik.kg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import evvavik.CMD_STATUS;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.com.wheel.WheelView;
import evvavik.ui.Steps;
import host.Screen;
import evvavik.ou21010518.SharedPrefsUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KG_CodeTest {

	@Test
	public void kgMainOpensTheCodeAndAcPcPagesWhoseTransferIsSentToTheMeter() {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kg);
		assertEquals(PID.KG.ordinal(), ProductRef.select_type);
		Steps.tapIcon(screen, R.drawable.function_password);
		assertEquals(SCREEN_TYPE.SET_CODE.ordinal(), ProductRef.screen_type);
		((WheelView) screen.activity.findViewById(R.id.date2)).setCurrentItem(1);
		assertEquals(918, KgFunc.preWheelValue);
		Steps.tapIcon(screen, R.drawable.function_transfer);
		assertEquals(CMD_STATUS.SET_CODE, ProductRef.cmd_status); // KgFunc sends it to a KG meter on the jack

		Steps.tapIcon(screen, R.drawable.function_back);
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);
		Steps.tapIcon(screen, R.drawable.view_list_acpc);
		assertEquals(SCREEN_TYPE.SET_ACPC.ordinal(), ProductRef.screen_type);
		screen.activity.findViewById(R.id.checkBoxPC).performClick();
		// The default true passed to getValue means this only passes if false was actually stored.
		assertFalse(SharedPrefsUtil.getValue(screen.activity, "acpc_set", true));
		Steps.tapIcon(screen, R.drawable.function_transfer);
		assertEquals(CMD_STATUS.SET_ACPC, ProductRef.cmd_status);
	}

	@Test
	public void codeWheelsStayIn801To928AndAcPcAreExclusive() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set before the view is built, so the wheels start at 9, 2 and 8; each setCurrentItem
		// below then replaces one digit of the value.
		KgFunc.preWheelValue = 928;
		View code = KG_Code.setView(activity, 480, 400, new int[]{0, 0}, Typeface.DEFAULT);
		WheelView hundreds = code.findViewById(R.id.date1), tens = code.findViewById(R.id.date2), ones = code.findViewById(R.id.date3);
		// Hundreds item 0 is the digit 8 and item 1 is the digit 9, so 928 becomes 828.
		hundreds.setCurrentItem(0);
		assertEquals(828, KgFunc.preWheelValue);
		tens.setCurrentItem(0);
		assertEquals(808, KgFunc.preWheelValue);
		// With tens at 0, ones item 0 would give 800, which is below the range, so 801 is kept.
		ones.setCurrentItem(0); // the 80x codes start at 801
		assertEquals(801, KgFunc.preWheelValue);
		tens.setCurrentItem(9);
		ones.setCurrentItem(9);
		assertEquals(899, KgFunc.preWheelValue);
		// From 899, hundreds item 1 would give 999, above the top code of 928.
		hundreds.setCurrentItem(1); // 999 is brought down to the last code
		assertEquals(928, KgFunc.preWheelValue);

		View acpc = KG_ACPC.setView(activity, 480, 400, new int[]{0, 0});
		CheckBox ac = acpc.findViewById(R.id.checkBoxAC), pc = acpc.findViewById(R.id.checkBoxPC);
		// AC starts checked. Clicking one box unchecks the other and writes acpc_set: false for
		// PC, true for AC.
		assertTrue(ac.isChecked());
		pc.performClick();
		assertFalse(ac.isChecked());
		assertFalse(KgFunc.acpc);
		assertFalse(SharedPrefsUtil.getValue(activity, "acpc_set", true));
		ac.performClick();
		assertFalse(pc.isChecked());
		// The default false proves true was written.
		assertTrue(SharedPrefsUtil.getValue(activity, "acpc_set", false));
	}
}
