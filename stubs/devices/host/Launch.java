// The start: runs the app on its host, Robolectric, as a person would. It starts EvvaVikActivity, delivers the
// taps named on the command line (-Dtaps="x,y;x,y" on a 480x800 screen) and writes what the screen shows after
// the start and after each tap to PNG files (-Dscreen=folder, default target/screen).
package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void run() throws Exception {
		File dir = new File(System.getProperty("screen", "target/screen"));
		Screen screen = Screen.start();
		screen.save(new File(dir, "screen-0.png"));
		String taps = System.getProperty("taps", "");
		int n = 0;
		for (String tap : taps.split(";")) {
			if (tap.trim().isEmpty()) continue;
			String[] xy = tap.split(",");
			screen.tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
			screen.save(new File(dir, "screen-" + (++n) + ".png"));
		}
		System.out.println("Launch: " + (n + 1) + " screens written to " + dir.getAbsolutePath());
	}
}
