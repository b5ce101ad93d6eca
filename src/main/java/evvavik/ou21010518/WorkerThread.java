package evvavik.ou21010518;

import android.os.HandlerThread;

/**
 * A named thread with its own Looper, started as soon as it is made, so getLooper() can be called
 * at once (it waits until the looper is ready). quit() stops the looper and ends the thread.
 */
public class WorkerThread extends HandlerThread {

	public WorkerThread(String name) {
		super(name);
		start();
	}
}
