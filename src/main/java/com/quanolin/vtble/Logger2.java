/*
 * Static logging methods at five levels, each taking a tag and message; every body is empty, so
 * calls discard them.
 */
package com.quanolin.vtble;

public class Logger2 {
    public static void verbose(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void info(String tag, String msg) {
    }

    public static void warning(String tag, String msg) {
    }

    public static void error(String tag, String msg) {
    }
}
