/*
 * Error reporting. The reporting service is outside this app, so nothing is sent anywhere: init
 * logs each uncaught exception under the tag "Rollbar" and hands it on to the handler that was in
 * place before.
 */
package evvavik.pub;

import android.content.Context;
import android.util.Log;

public class RollbarSetup {
    private static boolean initialized = false;

    public static synchronized void init(Context context) {
        if (initialized) return;
        initialized = true;
        final String app = context.getPackageName();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("Rollbar", app + " " + thread.getName(), e);
                if (previous != null) previous.uncaughtException(thread, e);
            }
        });
    }
}
