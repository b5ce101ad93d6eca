/*
 * Picks KG on the carousel and reads a simulated meter tag holding one record. It then checks the
 * result page and the values that ProductRef keeps.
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
public class KgResultTest {

	@Test
	public void pickKgAndTheMeterReadingShows() throws Exception {
		Screen screen = Screen.start();
		screen.tap(360, 280); // KG turns to the front
		// Forty frames let the carousel finish turning before the front icon is tapped.
		screen.frames(40);
		screen.tap(240, 572);
		assertEquals(PID.KG.ordinal(), ProductRef.select_type);

		// a glucose meter with one reading: 2026-12-18 07:30, before a meal (AC), 105 mg/dL
		StMeterImage meter = new StMeterImage(new St15693Tag(), StMeterImage.KG, 0, "KG-8000", 30, 1, 64 * 4, 1, 0x02)
				.record(1, new byte[]{26, 12, 18, 7, 30, 0, 0, 105});
		screen.deliver(Tags.intent(meter.tag()));
		// Polls while ProductRef.isReadNFCV stays set, up to 3000 x 20 ms (about a minute), idling
		// the screen on each pass.
		for (int i = 0; i < 3000 && ProductRef.isReadNFCV; i++) {
			Thread.sleep(20);
			screen.idle();
		}
		screen.frames(5);
		screen.save(new File("target/screen/kg-result.png"));
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals(PID.KG.ordinal(), ProductRef.select_type);
		// The before-meal reading leaves ACPC at 0.
		assertEquals(0, ProductRef.ACPC);
		// Kept in tenths: 105 x 10 = 1050.
		assertEquals(1050, ProductRef.Systolic); // 105 mg/dL shown
	}
}
