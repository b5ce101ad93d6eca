package norveto.main.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.evvavik.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import devices.dcc.DccCard;
import devices.nfc.Tags;
import evvavik.ou21010518.SharedPrefsUtil;
import host.Screen;
import norveto.main.dcc.formats.TyvhCardFormat;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	static void save(android.app.Activity a, String name) throws Exception {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(Screen.W, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Screen.H, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, Screen.W, Screen.H);
		Bitmap b = Bitmap.createBitmap(Screen.W, Screen.H, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		new File("target/screen").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	static void idleFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void dccScreenFromTheLauncher() throws Exception {
		Screen screen = Screen.start();
		screen.tap(240, 400); // hospital
		screen.tap(240, 745); // the DCC icon
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertNotNull(SharedPrefsUtil.tempLocale);
		ActivityController<MainActivity> dcc = Robolectric.buildActivity(MainActivity.class, started).setup();
		MainActivity a = dcc.get();
		assertTrue(SharedPrefsUtil.isOrderFromDCC);
		save(a, "dcc-0");

		TyvhCardFormat patient = new TyvhCardFormat();
		patient.setCountry("TWN");
		patient.setGroup("01");
		patient.setSn("00042");
		patient.setRocId("A123456789");
		patient.setMrn("12345678");
		patient.setName("Lin");
		patient.setGender(2);
		patient.setBirthday("1980-05-17");
		patient.setBedNum("B-0312");
		byte[] image = patient.getData();
		DccCard card = new DccCard(new byte[]{1, 2, 3, 4}, 256, image, 1);
		card.memory[128] = (byte) 0xA0;
		dcc.newIntent(Tags.intent(card));
		idleFor(1500);
		save(a, "dcc-1");
		assertEquals("12345678", ((TextView) a.findViewById(R.id.tv_mrn)).getText().toString());
	}
}
