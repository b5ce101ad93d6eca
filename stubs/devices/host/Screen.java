// Stand-in for the Android host's compositor under Robolectric, whose SurfaceHolder gives no canvas: it calls
// EvvaVikActivity's surface callbacks with a holder of its own whose canvas is a bitmap, lets the app's draw
// thread draw one frame at a time, and shows the window's views with that surface on top (the activity puts its
// SurfaceView on top, translucent). Taps go in through the activity as the window would deliver them. It also plays the
// phone's camera app: a photo asked for by an image-capture intent is a small JPEG written to the intent's output.
// The phone's loudspeaker is the Speaker stand-in, installed at the start.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.evvavik.dev.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import devices.audio.Speaker;
import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.ou21010518.MyServiceWithBle;

public class Screen implements SurfaceHolder {
	public static final int W = 480, H = 800;
	/** the stand-in phone's IMEI */
	public static final String IMEI = "356938035643809";

	public EvvaVikActivity activity;
	public ActivityController<EvvaVikActivity> controller;
	public MyServiceWithBle service;
	public Speaker speaker;
	private final Bitmap surface = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	private final Semaphore want = new Semaphore(0), done = new Semaphore(0);

	/** Starts the launcher as the system would and shows its first frames. */
	public static Screen start() {
		Screen s = new Screen();
		// the app starts as a new process does: on the carousel, with no screens to go back to
		evvavik.com.mainpage.ProductRef.screen_type = evvavik.SCREEN_TYPE.PRODUCT.ordinal();
		evvavik.com.mainpage.ProductRef.clearBackScreenType();
		evvavik.com.mainpage.ProductRef.endCalendar = null; // the date filter's end, picked on its first visit
		s.speaker = Speaker.install(); // the phone's loudspeaker
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// the person answers the storage request of the KD histories (KdHistory.CreateFolder) with allow
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// the system creates the service the activity binds and hands it its binder
		Intent bind = new Intent(app, MyServiceWithBle.class);
		s.service = Robolectric.buildService(MyServiceWithBle.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), s.service.onBind(bind));
		s.controller = Robolectric.buildActivity(EvvaVikActivity.class).setup();
		s.activity = s.controller.get();
		// the phone's IMEI (a key lock keeps it as its owner's id); its owner has let the app read the phone's state
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) s.activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		s.activity.surfaceCreated(s);
		s.activity.surfaceChanged(s, PixelFormat.TRANSLUCENT, W, H);
		s.frames(3);
		return s;
	}

	/** Lets the app draw n frames, running what they post to the main thread after each. */
	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			want.release();
			try {
				done.tryAcquire(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			idle();
		}
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up at (x, y) of the screen. */
	public void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		camera();
		frames(3);
	}

	/** The camera app: an image-capture the app asked for gets a small photo at its output, and RESULT_OK. */
	private void camera() {
		ShadowActivity.IntentForResult shot = shadowOf(activity).peekNextStartedActivityForResult();
		if (shot == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.intent.getAction())) return;
		shadowOf(activity).getNextStartedActivityForResult();
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 140, 90));
		try (OutputStream out = activity.getContentResolver().openOutputStream(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
		idle();
	}

	/** An intent the system hands the running activity (an NFC tag found, say), then a few frames. */
	public void deliver(Intent intent) {
		controller.newIntent(intent);
		idle();
		frames(3);
	}

	/** What the screen shows: the window's views with the surface on top. */
	public Bitmap picture() {
		Bitmap out = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, W, H);
		decor.draw(c);
		int[] at = new int[2];
		activity.findViewById(R.id.surfaceViewMain).getLocationInWindow(at);
		c.drawBitmap(surface, at[0], at[1], null);
		return out;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	// SurfaceHolder: the app's draw thread asks for a canvas here and posts the frame back.
	@Override
	public Canvas lockCanvas() {
		return lockCanvas(null);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		want.acquireUninterruptibly();
		surface.eraseColor(0);
		return new Canvas(surface);
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
		done.release();
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Surface getSurface() {
		return null;
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, W, H);
	}
}
