// Stand-in for the wristband SDK (com.garmetor.wristband2), which cannot be had here: only the members this app calls.
package com.garmetor.wristband2.utils;

import android.util.Log;

/** The SDK's log: every line goes to logcat and, when set, to the app's {@link Logger}. */
public final class WristbandLog {
    private static final String TAG = "Wristband";
    private static volatile Logger logger;

    /** Receives the SDK's log lines: an android.util.Log priority, a tag and the message. */
    public interface Logger {
        void log(int priority, String tag, String msg);
    }

    private WristbandLog() {
    }

    /** The app hands its logger here; null stops forwarding. */
    public static void setLogger(Logger l) {
        logger = l;
    }

    /** Info line; the message is a String.format pattern when args are given. */
    public static void i(String format, Object... args) {
        print(Log.INFO, args.length == 0 ? format : String.format(format, args));
    }

    public static void w(String msg) {
        print(Log.WARN, msg);
    }

    private static void print(int priority, String msg) {
        Log.println(priority, TAG, msg);
        Logger l = logger;
        if (l != null) {
            l.log(priority, TAG, msg);
        }
    }
}
