/*
 * Static wrapper over android.util.Log; one shared flag switches all of its output at once.
 */
package com.norveto.ppscale.util;

import android.util.Log;

/** Logs under the tag "PPScale" while debugging is on. */
public class Logger {
    private static final String TAG = "PPScale";
    /**
     * Starts true, so logging stays on until setDebug(false) is called, and the flag applies to
     * every caller in the process.
     */
    private static boolean debug = true;

    public static void setDebug(boolean isOpen) {
        debug = isOpen;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }
}
