/*
 * Checks that a temperature result is spoken from a downloaded German voice pack. The test points
 * the voice directory at app storage, stores the user's language and its download type in shared
 * preferences, and puts a 36.6 reading into ProductRef. It then asks the activity to speak the
 * result. The test speaker records each clip path it is given, and the main looper is idled until
 * the last clip arrives.
 */
package evvavik.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import devices.audio.Speaker;
import evvavik.LANGUAGE;
import evvavik.PID;
import evvavik.STATUS;
import evvavik.com.mainpage.ProductRef;
import evvavik.kd.KdRef;
import evvavik.ou21010518.SharedPrefsUtil;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeakVoiceTest {

	@Test
	public void aTemperatureIsSpokenFromTheDownloadedGermanVoice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Screen screen = Screen.start();
		Speaker speaker = screen.speaker;
		// the user's language is German, from the downloaded voice pack of type 2 (DeType)
		ProductRef.rawFileDir = app.getFilesDir() + "/voice";
		SharedPrefsUtil.putValue(app, "language" + ProductRef.userId, LANGUAGE.DEUTSCH.ordinal());
		SharedPrefsUtil.putValue(app, "download_language" + LANGUAGE.DEUTSCH.ordinal(), 2);
		// a KD temple thermometer reading of 36.6 degC is on the screen; its speak button is tapped
		ProductRef.select_type = PID.KD.ordinal();
		KdRef.setProduct(KdRef.PRODUCT.DTT);
		ProductRef.Scale = true;
		// The temperature is held in tenths of a degree: 366 for 36.6.
		ProductRef.Systolic = 366;
		screen.activity.resultSpeaker(STATUS.VOICE_RESULT);

		long end = System.currentTimeMillis() + 20000;
		// The main looper is idled in 100 ms steps until degree_c is heard, failing after 20 s of
		// real time.
		while (!speaker.names().contains("degree_c")) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		String dir = ProductRef.rawFileDir + "/" + LANGUAGE.DEUTSCH.ordinal() + "/";
		assertTrue(speaker.heard.get(0).startsWith(dir));
		// The numbers follow German word order, units before tens, so 36 is spoken as 6 and 30.
		assertEquals(Arrays.asList("your_body_temperature_was", "006", "and", "030", "point", "006", "degree_c"), speaker.names());
	}
}
