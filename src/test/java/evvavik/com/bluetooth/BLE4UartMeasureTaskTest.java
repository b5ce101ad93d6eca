/*
 * Connects a meter whose memory is empty and follows a live measurement on the measure page. The
 * cuff pressure reported by the meter reaches ProductRef.value_pressure and a screenshot is saved.
 * Then the final systolic, diastolic, pulse and IPD values land in ProductRef. Each wait goes
 * through BLE4UartTaskTest.until, which gives up silently after a minute, so the asserts after
 * each wait are what fail a stalled run.
 */
package evvavik.com.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import devices.ble.UartMeter;
import devices.clock.WorkerSleepsRealTime;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WorkerSleepsRealTime.class)
public class BLE4UartMeasureTaskTest {

	@Test
	public void aMeasurementOnTheMeterReachesTheMeasurePage() throws Exception {
		UartMeter meter = new UartMeter("KP-7130", "C0:71:30:00:00:01"); // nothing in its memory
		Screen screen = BLE4UartTaskTest.connect(meter);
		// the memory is found empty, then the app polls the meter's buffer on the measure page
		BLE4UartTaskTest.until(screen, () -> meter.written.size() > 6 && meter.written.get(meter.written.size() - 1)[0] == 0x02);
		assertEquals(SCREEN_TYPE.MEASURE.ordinal(), ProductRef.screen_type);

		meter.cuff(160);
		BLE4UartTaskTest.until(screen, () -> ProductRef.value_pressure == 160);
		// A few frames let the page draw the new value before the screenshot.
		screen.frames(3);
		screen.save(new File("target/screen/kp-ble-cuff.png")); // the page shows the cuff pressure
		assertEquals(160, (int) ProductRef.value_pressure);
		meter.measure(135, 88, 72, false);
		BLE4UartTaskTest.until(screen, () -> ProductRef.Pulse == 72);
		assertEquals(135, ProductRef.Systolic);
		assertEquals(88, ProductRef.Diastolic);
		assertEquals(72, ProductRef.Pulse);
		assertFalse(ProductRef.IPD);
	}
}
