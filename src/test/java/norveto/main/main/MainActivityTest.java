/*
 * Drives the DCC screen end to end under Robolectric with native graphics. It opens the screen
 * from the launcher through `Screen`, then builds `MainActivity` from the intent that the launcher
 * started. It then feeds the activity a camera barcode, NFC tags through `newIntent`, dialog and
 * keypad input, two uploads to a local `HospitalServer` and a DCC card. Each step relies on the
 * patient and readings left by the steps before it, so their order matters. The test also sets
 * static URL fields on `ProductRef` and `APP` itself. The static helpers find views, dialogs and
 * fragments, wait out background work and save PNG screenshots under target/screen.
 */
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import devices.dcc.DccCard;
import devices.dcc.HospitalServer;
import devices.nfc.St15693Tag;
import devices.nfc.Tags;
import evvavik.ou21010518.SharedPrefsUtil;
import android.hardware.Camera;
import host.Screen;
import norveto.main.main.fragments.NavFragment;
import norveto.main.main.ui.CameraPreview;
import org.robolectric.util.ReflectionHelpers;
import norveto.main.dcc.formats.TyvhCardFormat;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * The decor view has no size of its own here, so it is measured at exactly `Screen.W` by
	 * `Screen.H` and laid out before drawing. It is then drawn into an ARGB_8888 bitmap, which
	 * native graphics mode fills with real pixels, and written as target/screen/<name>.png.
	 */
	static void save(android.app.Activity a, String name) throws Exception {
		View decor = a.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(Screen.W, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(Screen.H, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, Screen.W, Screen.H);
		Bitmap b = Bitmap.createBitmap(Screen.W, Screen.H, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		// If the folder already exists, `mkdirs` returns false, and that result is ignored.
		new File("target/screen").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screen/" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Waits in wall-clock time and drains the main looper every 50 ms, so results posted from
	 * background threads (tag reads, uploads) run before the next assertion. For example,
	 * idleFor(200) gives about four sleep-and-idle rounds, and a ms of zero or less idles nothing.
	 */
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
		// Takes the intent that the launcher tap started out of the application's queue, so a
		// later call would not return it again.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertNotNull(SharedPrefsUtil.tempLocale);
		// `setup()` runs create, start and resume, so the views and fragments exist before they
		// are looked up.
		ActivityController<MainActivity> dcc = Robolectric.buildActivity(MainActivity.class, started).setup();
		MainActivity a = dcc.get();
		assertTrue(SharedPrefsUtil.isOrderFromDCC);
		save(a, "dcc-0");

		// the patient's national ID from its barcode: the camera preview sees a CODE 128 of it
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(evvavik.com.mainpage.ProductRef.cameraPermissionStr);
		actionIcons(a).get(4).performClick();
		idleFor(200);
		CameraPreview preview = find(a.getWindow().getDecorView(), CameraPreview.class).get(0);
		// The wrapped holder supplies a real `Surface` in place of the shadow holder's, as the
		// system would once the surface exists.
		preview.surfaceChanged(withSurface(preview.getHolder()), android.graphics.PixelFormat.OPAQUE, 640, 480); // the system's surface
		Camera camera = ReflectionHelpers.getField(preview, "mCamera");
		// The frame is built at the camera's own preview size, because the preview callback takes
		// a byte array of width times height luminance samples.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(barcodeFrame("A123456788", size.width, size.height)); // a wrong check digit
		idleFor(300);
		// The rejected code leaves the nav fragment's ID empty.
		assertEquals("", navRocId(a));
		shadowOf(camera).invokePreviewCallback(barcodeFrame("A123456789", size.width, size.height));
		idleFor(300);
		assertEquals("A123456789", navRocId(a));

		// a new patient: the editor asks for the name and birthday
		View editor = dialogView(a);
		find(editor, android.widget.EditText.class).get(0).setText("Lin");
		find(editor, android.widget.Button.class).get(0).performClick(); // OK
		idleFor(200);
		assertEquals("Lin", a.getSharedPreferences("data", 0).getString("DccA123456789Username", ""));

		// the blood-pressure meter's ST tag: its last reading, 128/82 pulse 71, of user 1
		St15693Tag meter = new St15693Tag().password(1, new byte[]{0x42, 0x47, 0x72, 0x76});
		meter.put(32, new byte[]{0x30, 0x00, 0x00, 0x10, 0x02, 0x12, 0x00, (byte) 0xA0, 0x01, 0, 0, 0});
		meter.put(27, new byte[]{0x00, 0x03, 0, 0});
		meter.put(40 + 2 * 2, new byte[]{26, 12, 18, 9, 30, (byte) 128, 82, 71});
		dcc.newIntent(Tags.intent(meter));
		// Tag reads finish off the main thread, hence the long wait before the value fields are
		// checked.
		idleFor(2500);
		assertEquals("128", ((TextView) a.findViewById(R.id.tv_sys_value)).getText().toString().trim());
		assertEquals("82", ((TextView) a.findViewById(R.id.tv_dia_value)).getText().toString().trim());

		// an infrared thermometer's ST tag: its last reading, 36.8 °C (hundredths, high byte first)
		St15693Tag thermometer = new St15693Tag().password(1, new byte[]{0x42, 0x47, 0x72, 0x76});
		thermometer.put(32, new byte[]{0x20, 0x00, 0x00, 0x10, 0x02, 0x12, 0x00, (byte) 0xA0, 0x01, 0, 0, 0});
		thermometer.put(27, new byte[]{0x00, 0x03, 0, 0});
		thermometer.put(40 + 2 * 2, new byte[]{26, 12, 18, 9, 35, 0, 0x0E, 0x60});
		dcc.newIntent(Tags.intent(thermometer));
		idleFor(2500);
		assertEquals("36.8", ((TextView) a.findViewById(R.id.tv_temperature_value)).getText().toString().trim());

		// a KD thermometer's ST tag that keeps no reading yet (pointer 0): it reads as empty, not as the block before its memory
		St15693Tag empty = new St15693Tag().password(1, new byte[]{0x42, 0x47, 0x72, 0x76});
		empty.put(32, new byte[]{0x10, 0x00, 0x00, 0x10, 0x02, 0x12, 0x00, (byte) 0xA0, 0x01, 0, 0, 0});
		empty.put(27, new byte[]{0, 0, 0, 0});
		empty.put(40 - 2, new byte[]{26, 12, 18, 9, 35, 0, 0x0E, 0x60});
		dcc.newIntent(Tags.intent(empty));
		idleFor(2500);
		assertEquals(a.getString(R.string.empty), ShadowToast.getTextOfLatestToast());

		// breath rate by the wheel, then by the keypad
		a.findViewById(R.id.rl_breath_section).performClick();
		idleFor(200);
		View wheel = dialogView(a);
		// Item 18 of the wheel shows as "18", as the next assertion checks.
		find(wheel, evvavik.com.wheel.WheelView.class).get(0).setCurrentItem(18);
		find(wheel, android.widget.Button.class).get(0).performClick(); // OK
		idleFor(200);
		assertEquals("18", ((TextView) a.findViewById(R.id.tv_breath)).getText().toString());
		a.findViewById(R.id.rl_breath_section).performLongClick();
		idleFor(200);
		// Keys 2, 0 and enter replace the wheel's 18 with 20.
		for (int id : new int[]{R.id.btn_number_2, R.id.btn_number_0, R.id.btn_enter}) a.findViewById(id).performClick();
		idleFor(300);
		assertEquals("20", ((TextView) a.findViewById(R.id.tv_breath)).getText().toString());
		save(a, "dcc-1");

		try (HospitalServer server = new HospitalServer()) {
			// This runs inside the try block so the server is closed afterwards; the upload goes
			// to `server.url()` through the two static URL fields.
			HospitalServer.trustInThisJvm();
			host.AndroidUrls.install();
			evvavik.com.mainpage.ProductRef.URL_PREFIX = server.url();
			evvavik.com.mainpage.APP.HOSPITAL_URL = server.url();
			View upload = actionIcons(a).get(3); // back, info, empty, server, barcode
			assertTrue(upload.isEnabled());
			upload.performClick();
			// Polls for up to 600 rounds of 100 ms, about a minute, until the first reading
			// arrives. The 300 ms after that lets the remaining readings land.
			for (int i = 0; i < 600 && server.readings.isEmpty(); i++) idleFor(100);
			idleFor(300);
			String id = server.users.get("A123456789");
			assertNotNull(id);
			// Three readings reach the server for this patient: the blood pressure, the breath
			// rate and the temperature, in that order.
			assertEquals(3, server.readings.get(id).size());
			assertEquals(128, server.readings.get(id).get(0).get("sysP").getAsInt());
			assertEquals(20, server.readings.get(id).get(1).get("rr").getAsInt()); // the keyed breath rate, with a temperature read too
			assertEquals(36.8f, server.readings.get(id).get(2).get("temp").getAsFloat(), 0.01f);
			save(a, "dcc-2");
		}

		// a DCC card: the patient's card data shown
		TyvhCardFormat patient = new TyvhCardFormat();
		patient.setCountry("TWN");
		patient.setGroup("0001"); // the card's BCD fields full (4 and 10 digits)
		patient.setSn("0000000042");
		patient.setRocId("A123456789");
		patient.setMrn("12345678");
		patient.setName("Lin");
		patient.setGender(2);
		patient.setBirthday("1980-05-17");
		patient.setBedNum("B-0312");
		// The card is built from the serialized patient record made by `TyvhCardFormat.getData()`.
		DccCard card = new DccCard(new byte[]{1, 2, 3, 4}, 256, patient.getData(), 1);
		card.memory[128] = (byte) 0xA0;
		dcc.newIntent(Tags.intent(card));
		idleFor(1500);
		assertEquals("12345678", ((TextView) a.findViewById(R.id.tv_mrn)).getText().toString());
		assertEquals("B-0312", ((TextView) a.findViewById(R.id.tv_bed_num)).getText().toString());
		save(a, "dcc-3");

		// a reading after the card goes up under the card's id (the card path's client: Apache HttpClient)
		meter.put(40 + 2 * 2, new byte[]{26, 12, 18, 9, 40, (byte) 152, 95, 80});
		dcc.newIntent(Tags.intent(meter));
		idleFor(2500);
		assertEquals("152", ((TextView) a.findViewById(R.id.tv_sys_value)).getText().toString().trim());
		try (HospitalServer server = new HospitalServer()) {
			// The chained assignment points both static URLs at this second server.
			evvavik.com.mainpage.ProductRef.URL_PREFIX = evvavik.com.mainpage.APP.HOSPITAL_URL = server.url();
			actionIcons(a).get(3).performClick(); // upload
			for (int i = 0; i < 600 && server.readings.isEmpty(); i++) idleFor(100);
			// The first lookup is keyed by country, group and serial number joined into one ID,
			// with the query shown.
			assertEquals("TWN00010000000042?gender=1&height=175&birthday=1980-05-17", server.lookups.get(0));
			assertEquals(152, server.readings.get(server.users.get("TWN00010000000042")).get(0).get("sysP").getAsInt());
		}

		// Icon 0 finishes the activity rather than starting another.
		actionIcons(a).get(0).performClick(); // back to the launcher
		idleFor(200);
		assertTrue(a.isFinishing());
	}

	/** The preview's holder as the system hands it once its surface exists. */
	static android.view.SurfaceHolder withSurface(android.view.SurfaceHolder h) {
		android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(0));
		// Every method except `getSurface` is passed to the real holder. `getSurface` returns a
		// `Surface` backed by a new `SurfaceTexture(0)`.
		return (android.view.SurfaceHolder) java.lang.reflect.Proxy.newProxyInstance(h.getClass().getClassLoader(), new Class<?>[]{android.view.SurfaceHolder.class},
				(proxy, m, args) -> m.getName().equals("getSurface") ? surface : m.invoke(h, args));
	}

	/**
	 * Follows the main fragment's child manager down to the nav fragment. If either fragment is
	 * missing, this throws a `NullPointerException`.
	 */
	static String navRocId(MainActivity a) {
		NavFragment nav = (NavFragment) a.getSupportFragmentManager().findFragmentById(R.id.mainLayout).getChildFragmentManager().findFragmentById(R.id.navLayout);
		return nav.getRocId();
	}

	/**
	 * Searches every fragment, nested ones included, and keeps the decor view of the last showing
	 * `DialogFragment`. With no dialog showing it returns null, and `find` on null then yields an
	 * empty list.
	 */
	static View dialogView(MainActivity a) {
		View v = null;
		for (androidx.fragment.app.Fragment f : all(a.getSupportFragmentManager()))
			if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
					&& ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing())
				v = ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
		return v;
	}

	/** A grey (Y800) camera frame with a CODE 128 of text across its middle. */
	static byte[] barcodeFrame(String text, int w, int h) throws Exception {
		// The code is asked for at three quarters of the frame width and one third of its height.
		// For 640 by 480, that is 480 by 160.
		com.google.zxing.common.BitMatrix m = new com.google.zxing.oned.Code128Writer().encode(text, com.google.zxing.BarcodeFormat.CODE_128, w * 3 / 4, h / 3);
		byte[] f = new byte[w * h];
		java.util.Arrays.fill(f, (byte) 0xFF);
		// Centers the code. A 480 by 160 matrix in a 640 by 480 frame starts at x0 80 and y0 160.
		int x0 = (w - m.getWidth()) / 2, y0 = (h - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y)) f[(y0 + y) * w + x0 + x] = 0;
		return f;
	}

	/**
	 * Depth-first: each fragment is listed before the fragments in its child manager.
	 */
	static java.util.List<androidx.fragment.app.Fragment> all(androidx.fragment.app.FragmentManager m) {
		java.util.List<androidx.fragment.app.Fragment> l = new java.util.ArrayList<>();
		for (androidx.fragment.app.Fragment f : m.getFragments()) {
			l.add(f);
			l.addAll(all(f.getChildFragmentManager()));
		}
		return l;
	}

	/**
	 * Pre-order search that includes `v` itself, so the order follows the view tree from top to
	 * bottom.
	 */
	static <T extends View> java.util.List<T> find(View v, Class<T> type) {
		java.util.List<T> l = new java.util.ArrayList<>();
		if (type.isInstance(v)) l.add(type.cast(v));
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) l.addAll(find(((android.view.ViewGroup) v).getChildAt(i), type));
		return l;
	}

	/**
	 * The icons are the children of the first child of `actionLayout`, in layout order, so the
	 * test picks them by index.
	 */
	static java.util.List<View> actionIcons(MainActivity a) {
		android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.actionLayout)).getChildAt(0);
		java.util.List<View> l = new java.util.ArrayList<>();
		for (int i = 0; i < bar.getChildCount(); i++) l.add(bar.getChildAt(i));
		return l;
	}
}
