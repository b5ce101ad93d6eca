// Stand-in for the passing of time on a phone: Robolectric's paused clock jumps ahead by every SystemClock.sleep at
// once, so a worker that polls in a loop (the service's headset detector sleeps 500 ms a turn) would run the clock
// minutes ahead in a moment and fire every timeout (a BLE search of 30 s) before a device could answer. Here a
// worker thread's sleep waits that long in real time and leaves the clock alone; the main thread and the draw
// thread, which the host paces frame by frame, still move the clock on as before.
package devices.clock;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import evvavik.ou21010518.SurfaceDrawThread;

@Implements(SystemClock.class)
public class WorkerSleepsRealTime extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		Thread t = Thread.currentThread();
		if (t == Looper.getMainLooper().getThread() || t instanceof SurfaceDrawThread) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			t.interrupt();
		}
	}
}
