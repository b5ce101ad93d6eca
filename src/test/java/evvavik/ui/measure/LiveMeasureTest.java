package evvavik.ui.measure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import devices.kd.Spw41004BTag;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import evvavik.ui.Steps;
import host.Screen;

/** Live measuring over the SPW41004B chip: a KP cuff and a KD probe held to the phone on the measure page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveMeasureTest {

	@Test
	public void kpCuffAndKdProbeMeasureLiveToTheirResultPages() throws Exception {
		Screen s = Screen.start();
		Steps.pick(s, R.drawable.main_kp);
		s.tap(432, 745); // the KP icon: its history, under the top bar
		s.tap(48, 115); // the top bar's measure icon: KpMeasure
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);

		Spw41004BTag cuff = Spw41004BTag.kpCuff();
		s.deliver(Tags.intent(cuff));
		cuff.cuff(150);
		Steps.until(s, () -> ProductRef.value_pressure == 150);
		assertEquals(150, ProductRef.value_pressure);
		cuff.measured(128, 84, 66, false);
		Steps.until(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		s.save(new File("target/screen/kp-live-result.png"));
		cuff.takeAway();
		Steps.until(s, () -> !ProductRef.isReadISODEP); // the read ends

		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KP.ordinal(), ProductRef.select_type);
		assertEquals(128, ProductRef.Systolic);
		assertEquals(84, ProductRef.Diastolic);
		assertEquals(66, ProductRef.Pulse);

		for (int i = 0; i < 8 && ProductRef.screen_type != SCREEN_TYPE.PRODUCT.ordinal(); i++) s.tap(48, 745); // back to the carousel
		Steps.pick(s, R.drawable.main_kd122); // the CBT thermometer
		shadowOf(s.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // the CBT history's files
		s.tap(432, 745); // the product icon: its history, under the top bar
		Steps.tapIcon(s, R.drawable.function_next); // its second history page, whose top bar has the measure icon (a BLE phone's)
		s.tap(48, 115); // the top bar's measure icon: KdMeasure
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);

		Spw41004BTag probe = Spw41004BTag.kdProbe(366);
		s.deliver(Tags.intent(probe));
		Steps.until(s, () -> ProductRef.Systolic == 366);
		s.save(new File("target/screen/kd-live-measure.png"));
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);
		probe.tenthsC = 372;
		probe.done();
		Steps.until(s, () -> ProductRef.screen_type == SCREEN_TYPE.RESULT.ordinal());
		s.save(new File("target/screen/kd-live-result.png"));
		probe.takeAway();
		Steps.until(s, () -> !ProductRef.isReadISODEP);

		assertEquals(PID.KD.ordinal(), ProductRef.select_type);
		assertEquals(372, ProductRef.Systolic);
	}
}
