/*
 * Keeps the screen awake with a wake lock and pins the activity's orientation to the one it has
 * now, turning a camera preview to match. The wake lock is created on first use and dropped on
 * release, so each release-then-lock pair gets a fresh lock. The stored context is used both as a
 * Context for system services and, in lockCamera, as an Activity.
 */
package evvavik.misc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.Surface;
import android.view.WindowManager;

public class ScreenLock {

    Context context;
    /**
     * Stays null until the first setWakeLock call, and is set back to null after every release.
     */
    private WakeLock mWakeLock = null;

    public ScreenLock(Context context) {
        this.context = context;
    }

    @SuppressLint("InvalidWakeLockTag")
    public void setWakeLock(boolean isLock, int minutes) {
        // The lock is made lazily, so the power service is only looked up when it is first needed.
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
            mWakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "SimpleTimer");
        }
        if (isLock) { // is Lock
            if (minutes < 1) {
                mWakeLock.acquire();
            } else {
                // The timeout is in milliseconds, so 5 minutes gives 60000 * 5 = 300000 ms, after
                // which the system releases the lock by itself.
                mWakeLock.acquire(60000 * minutes);
            }
        } else { // no Lock, release
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            // Dropping the reference makes the next lock request build a new wake lock rather than
            // reuse this one.
            mWakeLock = null;
        }
    }

    /**
     * Maps the current rotation and configuration to a fixed requested orientation and a preview
     * angle. Portrait at rotation 0 or 270 gives portrait and 90 degrees, otherwise reverse
     * portrait and 270. Landscape at rotation 0 or 90 gives landscape and 0 degrees, otherwise
     * reverse landscape and 180.
     */
    public void lockCamera(Camera mCamera) {
        int orientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int mOrientation = context.getResources().getConfiguration().orientation;
        // Kept as the request when the configuration is neither portrait nor landscape, in which
        // case the camera's display orientation is left unchanged.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        // Portrait
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_270) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                mCamera.setDisplayOrientation(90);
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                mCamera.setDisplayOrientation(270);
            }
        } else
            // Land
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_90) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    mCamera.setDisplayOrientation(0);
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    mCamera.setDisplayOrientation(180);
                }
            }

        ((Activity) context).setRequestedOrientation(requestedOrientation);
    }
}
