package evvavik.ui.result;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.GregorianCalendar;

import devices.nfc.StMeterImage;
import devices.nfc.St15693Tag;
import devices.nfc.Tags;
import evvavik.SCREEN_TYPE;
import evvavik.com.mainpage.ProductRef;
import host.Screen;

/** The WHO bar of the KP result: the grade is the higher of the systolic and the diastolic band. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KpResultWhoTest {

	/** The six bar marks from the top: G gray, R red, Y yellow, N green. */
	private static String bar(Screen screen) {
		screen.frames(5);
		Bitmap b = screen.picture();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			float[] hsv = new float[3];
			Color.colorToHSV(b.getPixel(28, 200 + i * 88), hsv);
			s.append(hsv[1] < 0.2f ? 'G' : hsv[0] < 25 || hsv[0] > 330 ? 'R' : hsv[0] < 75 ? 'Y' : 'N');
		}
		return s.toString();
	}

	/** taps a history row once the list is laid out (its rows are loaded in the background) */
	private static void row(Screen screen, int y) throws InterruptedException {
		for (int i = 0; i < 600 && ProductRef.screen_type == SCREEN_TYPE.HISTORY.ordinal(); i++) {
			screen.tap(240, y);
			Thread.sleep(100);
			screen.frames(2);
		}
	}

	@Test
	public void gradeBoundsShownOnTheResultBar() throws Exception {
		Screen screen = Screen.start();
		StMeterImage meter = StMeterImage.kp(new St15693Tag(), 1)
				.kpReading(1, new GregorianCalendar(2026, 11, 16, 8, 0), 139, 89, 70, false) // high normal
				.kpReading(1, new GregorianCalendar(2026, 11, 17, 8, 0), 140, 70, 70, false) // grade 1 by systolic
				.kpReading(1, new GregorianCalendar(2026, 11, 18, 8, 0), 119, 110, 70, false); // grade 3 by diastolic
		screen.deliver(Tags.intent(meter.tag()));
		for (int i = 0; i < 3000 && (ProductRef.isReadNFCV || ProductRef.screen_type != SCREEN_TYPE.RESULT.ordinal()); i++) {
			Thread.sleep(20);
			screen.idle();
		}
		screen.frames(5);
		assertEquals(SCREEN_TYPE.RESULT.ordinal(), ProductRef.screen_type);
		assertEquals("RRRRRR", bar(screen));

		screen.tap(48, 745); // main page, the KP icon: history, newest first
		screen.tap(432, 745);
		screen.frames(10);
		row(screen, 350); // the second row: 140/70
		assertEquals(SCREEN_TYPE.HISTORY_TO_RESULT.ordinal(), ProductRef.screen_type);
		assertEquals("GGGGRR", bar(screen));
		screen.tap(48, 745);
		screen.frames(10);
		row(screen, 470); // the third: 139/89
		assertEquals("YYYYYY", bar(screen));
	}
}
