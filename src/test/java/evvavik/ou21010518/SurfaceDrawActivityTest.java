/*
 * Checks the activity's handling of headset-plug broadcasts. A plug sets
 * ProductRef.headsetPlugged, and an unplug clears it and the device name. An unplug during a
 * measurement returns to the main page, while one on the result page leaves the page as it is.
 */
package evvavik.ou21010518;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurfaceDrawActivityTest {

	private static void plug(Screen screen, int state) {
		screen.activity.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", state));
		// Idling lets the registered receiver handle the broadcast before the asserts read
		// ProductRef.
		screen.idle();
	}

	@Test
	public void unpluggingTheJackDropsTheDeviceAndLeavesAKd2206Measurement() {
		Screen screen = Screen.start();
		plug(screen, 1);
		assertTrue(ProductRef.headsetPlugged);

		ProductRef.deviceName = "KD-2206";
		ProductRef.screen_type = SCREEN_TYPE.MEASURE.ordinal();
		plug(screen, 0);
		assertFalse(ProductRef.headsetPlugged);
		assertNull(ProductRef.deviceName);
		assertEquals(SCREEN_TYPE.MAIN.ordinal(), ProductRef.screen_type);

		ProductRef.deviceName = "KI-8260";
		ProductRef.screen_type = SCREEN_TYPE.RESULT.ordinal();
		plug(screen, 0);
		assertNull(ProductRef.deviceName);
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
	}
}
