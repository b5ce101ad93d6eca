/*
 * Picks KI on the carousel and reads a simulated thermometer tag with one record. It then checks
 * that the result page and ProductRef show that record.
 */
package evvavik.ui.result;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import devices.nfc.St15693Tag;
import devices.nfc.StMeterImage;
import devices.nfc.Tags;
import evvavik.PID;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KiResultTest {

	@Test
	public void pickKiAndTheThermometerReadingShows() throws Exception {
		Screen screen = Screen.start();
		screen.tap(70, 400); // KI turns to the front
		screen.frames(80); // the carousel turns the long way round
		screen.tap(240, 572);
		assertEquals(PID.KI.ordinal(), ProductRef.select_type);

		// an ear thermometer (type 1) shown in °C with one reading: 2026-12-18 08:15, 36.70 °C
		StMeterImage meter = new StMeterImage(new St15693Tag(), StMeterImage.KI, 0, "KI-8180", 30, 1, 64 * 4, 1, 0x02)
				.record(1, new byte[]{26, 12, 18, 8, 15, 0x01, (byte) (3670 >> 8), (byte) 3670});
		screen.deliver(Tags.intent(meter.tag()));
		// Waits while the NFC read flag is set, for up to about a minute, idling the screen
		// between polls.
		for (int i = 0; i < 3000 && ProductRef.isReadNFCV; i++) {
			Thread.sleep(20);
			screen.idle();
		}
		screen.frames(5);
		screen.save(new File("target/screen/ki-result.png"));
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KI.ordinal(), ProductRef.select_type);
		// The record holds 3670 big-endian: the high byte 3670 >> 8 = 14, then the low byte. The
		// 36.70 C reaches Systolic in tenths as 367.
		assertEquals(367, ProductRef.Systolic);
	}
}
