// The start: runs the app on its host, Robolectric, as a person would. It starts EvvaVikActivity, delivers the
// taps named on the command line (-Dtaps="x,y;x,y" on a 480x800 screen), then the stand-in device named by
// -Ddevice (kp-nfcv: a blood-pressure meter's NFC-V tag holding a reading, held to the phone), and writes what the
// screen shows after the start, after each tap and after the device to PNG files (-Dscreen=folder, default
// target/screen). The stand-in servers run on this machine and the app's server settings point at them.
package host;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.GregorianCalendar;
import java.util.Map;

import devices.dcc.HospitalServer;
import devices.nfc.St15693Tag;
import devices.nfc.StMeterImage;
import devices.nfc.Tags;
import devices.server.CloudServer;
import evvavik.com.mainpage.APP;
import evvavik.com.mainpage.ProductRef;
import evvavik.ou21010518.SharedPrefsUtil;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void run() throws Exception {
		File dir = new File(System.getProperty("screen", "target/screen"));
		CloudServer cloud = CloudServer.start(); // the cloud, the language site (with a pack) and the user's servers
		ByteArrayOutputStream flag = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, flag);
		cloud.addLanguage("ja", "Nihongo", "7", flag.toByteArray(), Map.of("1.mp3", new byte[2000]), "2026-12-01");
		HospitalServer hospital = new HospitalServer();
		HospitalServer.trustInThisJvm();
		AndroidUrls.install();
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "url_perfix", cloud.url());
		ProductRef.URL_PREFIX = APP.HOSPITAL_URL = hospital.url();
		Screen screen = Screen.start();
		screen.save(new File(dir, "screen-0.png"));
		String taps = System.getProperty("taps", "");
		int n = 0;
		for (String tap : taps.split(";")) {
			if (tap.trim().isEmpty()) continue;
			String[] xy = tap.split(",");
			screen.tap(Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
			screen.frames(40); // the carousel turns
			screen.save(new File(dir, "screen-" + (++n) + ".png"));
		}
		if ("kp-nfcv".equals(System.getProperty("device"))) {
			StMeterImage meter = StMeterImage.kp(new St15693Tag(), 1)
					.kpReading(1, new GregorianCalendar(), 128, 82, 71, false);
			screen.deliver(Tags.intent(meter.tag()));
			for (int i = 0; i < 200 && ProductRef.isReadNFCV; i++) {
				Thread.sleep(20);
				screen.idle();
			}
			screen.frames(5);
			screen.save(new File(dir, "screen-" + (++n) + ".png"));
			for (int i = 0; i < 200 && !screen.speaker.names().contains("english_per_minute"); i++) { // the result is spoken
				Thread.sleep(20);
				screen.frames(1);
			}
		}
		cloud.stop();
		hospital.close();
		System.out.println("Launch: " + (n + 1) + " screens written to " + dir.getAbsolutePath());
		System.out.println("Launch: the loudspeaker played " + screen.speaker.names());
	}
}
