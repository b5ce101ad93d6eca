package evvavik.pub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import devices.audio.KpMeter;
import devices.audio.ShadowJackAudioTrack;
import evvavik.COMMAND;
import evvavik.PID;
import evvavik.com.mainpage.ProductRef;
import host.Screen;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowJackAudioTrack.class)
public class AudioCmdTaskTest {

	@Test
	public void kpHistoryLinksTheMeterPluggedIntoTheJack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		Screen screen = Screen.start();
		screen.tap(240, 228); // KP, at the back of the carousel, turns to the front
		screen.frames(40);
		screen.tap(240, 572);
		screen.tap(432, 745); // the KP icon: history
		assertEquals(PID.KP.ordinal(), ProductRef.select_type);

		KpMeter meter = new KpMeter();
		meter.plugIn(app); // the history page asks the plugged meter to link (KpFunc.busIdelFunction)
		AudioRecTaskGradTest.waitFor(screen, () -> !meter.heard().isEmpty());
		// LinkCmd with the switch type (1) in its 4th and 8th values
		assertArrayEquals(new int[]{COMMAND.LINK.ordinal(), 0, 0, 1, 4, 0, 0, 1}, meter.heard().get(0));
	}
}
