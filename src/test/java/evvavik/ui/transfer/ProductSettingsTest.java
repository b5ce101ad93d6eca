package evvavik.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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

/** J14 and J21: each product's settings page (the history's top-bar settings icon), its unit, reminder and switch rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductSettingsTest {

	/** Carousel icon, main page's product icon (its history), then the history's top-bar settings icon. */
	private static Screen settings(int carousel, int product, Class<?> page) {
		Screen screen = Screen.start();
		Steps.pick(screen, carousel);
		Steps.tapIcon(screen, product);
		Steps.tapIcon(screen, R.drawable.view_data_set);
		assertEquals(SCREEN_TYPE.INIT_SETTING.ordinal(), ProductRef.screen_type);
		assertEquals(page, screen.activity.getListAdapter().getClass().getEnclosingClass());
		return screen;
	}

	/** The reminder dialog's wheels set to 7:30 (am) and its ok. */
	private static void pickTime(Screen screen) {
		MyDialog.wheel1.setCurrentItem(ProductRef.is24Hour ? 7 : 6);
		if (!ProductRef.is24Hour) MyDialog.wheel3.setCurrentItem(0);
		MyDialog.wheel2.setCurrentItem(30);
		MyDialog.btnOK.performClick();
		screen.frames(3);
	}

	private static void redrawn(Screen screen, String name) throws Exception {
		screen.frames(3);
		assertEquals(SCREEN_TYPE.INIT_SETTING.ordinal(), ProductRef.screen_type);
		screen.save(new File("target/screen/j14-" + name + ".png"));
	}

	@Test
	public void kdBbt() throws Exception {
		Screen screen = settings(R.drawable.main_kd, R.drawable.main_kd, KdBbtTransfer.class);
		Steps.row(screen, KdBbtTransfer.INIT_ITEM.REMINDER1.ordinal());
		pickTime(screen);
		assertEquals(7, SharedPrefsUtil.getValue(screen.activity, "alh", 0));
		assertEquals(30, SharedPrefsUtil.getValue(screen.activity, "alm", 0));

		int clock = KdBbtTransfer.INIT_ITEM.CLOCK.ordinal();
		Steps.row(screen, clock).findViewById(clock).performClick(); // its check box
		assertEquals(0x80, SharedPrefsUtil.getValue(screen.activity, "alarm_status_kd", 0) & 0x80);

		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KdBbtTransfer.INIT_ITEM.UNIT.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(screen.activity, "kdunit", celsius));
		redrawn(screen, "kd-bbt");
	}

	@Test
	public void kdCbt() throws Exception {
		Screen screen = settings(R.drawable.main_kd122, R.drawable.main_kd, KdCbtTransfer.class);
		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KdCbtTransfer.INIT_ITEM.KD_15693.UNIT.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(screen.activity, "kdunit", celsius));
		redrawn(screen, "kd-cbt");
	}

	@Test
	public void kdDtt() throws Exception {
		Screen screen = settings(R.drawable.main_dtt, R.drawable.main_kd, KdDttTransfer.class);
		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KdDttTransfer.INIT_ITEM.UNIT.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(screen.activity, "kdunit", celsius));
		redrawn(screen, "kd-dtt");
	}

	@Test
	public void kg() throws Exception {
		Screen screen = settings(R.drawable.main_kg, R.drawable.main_kg, KgTransfer.class);
		Steps.row(screen, KgTransfer.INIT_ITEM.REMINDER2.ordinal());
		pickTime(screen);
		assertEquals(7, SharedPrefsUtil.getValue(screen.activity, "al2h", 0));
		assertEquals(30, SharedPrefsUtil.getValue(screen.activity, "al2m", 0));

		boolean unit = ProductRef.KGUNIT;
		Steps.row(screen, KgTransfer.INIT_ITEM.UNIT.ordinal());
		assertNotEquals(unit, SharedPrefsUtil.getValue(screen.activity, "kgunit", unit));
		redrawn(screen, "kg");
	}

	/** Turning the carousel to KI takes it for a KI-8180 (ProductRef.ndefName): its rows. */
	@Test
	public void ki() throws Exception {
		Screen screen = settings(R.drawable.main_ki, R.drawable.main_ki, KiTransfer.class);
		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KiTransfer.INIT_ITEM_8180.SCALE.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(screen.activity, "ki_unit", celsius));

		int clock = KiTransfer.INIT_ITEM_8180.CLOCK.ordinal();
		Steps.row(screen, clock).findViewById(clock).performClick(); // its check box
		assertTrue(SharedPrefsUtil.getValue(screen.activity, "read_memCLOCK", false));
		redrawn(screen, "ki");
	}

	/** KE (the KI-8160) is picked on the product wheel of KP's history. */
	@Test
	public void ke() throws Exception {
		Screen screen = Screen.start();
		Steps.pick(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.main_kp);
		Steps.tapIcon(screen, R.drawable.function_tran);
		MyDialog.wheel1.setCurrentItem(3); // KE
		MyDialog.btnOK.performClick();
		screen.frames(3);
		Steps.tapIcon(screen, R.drawable.view_data_set);
		assertEquals(KeTransfer.class, screen.activity.getListAdapter().getClass().getEnclosingClass());

		boolean celsius = ProductRef.Scale;
		Steps.row(screen, KeTransfer.INIT_ITEM.UNIT.ordinal());
		assertNotEquals(celsius, SharedPrefsUtil.getValue(screen.activity, "ki_unit", celsius));

		Steps.row(screen, KeTransfer.INIT_ITEM.REMINDER1.ordinal()); // the fever alarm
		MyDialog.wheel2.setCurrentItem(MyDialog.wheel2.getCurrentItem() + 1);
		int alarm = MyDialog.celsiusTemper;
		MyDialog.btnOK.performClick();
		screen.frames(3);
		assertEquals(alarm, SharedPrefsUtil.getValue(screen.activity, ProductRef.Scale ? "faver_alarm" : "faver_alarm_f", 0));
		Steps.row(screen, KeTransfer.INIT_ITEM.REMINDER1.ordinal()); // opens again on the alarm set
		assertEquals(alarm, MyDialog.celsiusTemper);
		MyDialog.btnCancel.performClick();
		redrawn(screen, "ke");
	}

	@Test
	public void kb() throws Exception {
		Screen screen = settings(R.drawable.main_kn, R.drawable.main_kn, KbTransfer.class);
		int weight = ProductRef.iWeiUnitShow;
		Steps.row(screen, KbTransfer.INIT_ITEM.W_UNIT.ordinal());
		assertEquals((weight + 1) % 3, SharedPrefsUtil.getValue(screen.activity, "wei_unit" + ProductRef.select_type, -1));
		redrawn(screen, "kb");
	}
}
