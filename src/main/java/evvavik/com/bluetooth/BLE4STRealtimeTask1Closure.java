/*
 * Shows a long Toast telling whether the write for the given user succeeded, with the text built
 * from values captured when the object was created.
 */
package evvavik.com.bluetooth;

import android.widget.Toast;

import evvavik.com.mainpage.EvvaVikActivity;
import evvavik.pub.User;

/**
 * Auxiliary class for show written message.
 */
class BLE4STRealtimeTask1Closure implements Runnable {
    final BLE4STRealtimeTask1 realtimeTask;
    final User user;
    final boolean writeSucceeded;

    BLE4STRealtimeTask1Closure(BLE4STRealtimeTask1 task, User u, boolean success) {
        realtimeTask = task;
        user = u;
        writeSucceeded = success;
    }

    /**
     * Puts the user's first name in the UID slot. Toast needs a thread with a Looper, so run this
     * on such a thread, for example the UI thread.
     */
    @Override
    public void run() {
        Toast.makeText(
                EvvaVikActivity.activity,
                String.format(
                        "UID '%s' was written in %s.",
                        user.getFirstName(),
                        writeSucceeded ? "successfully" : "failed"
                ),
                Toast.LENGTH_LONG
        ).show();
    }
}
