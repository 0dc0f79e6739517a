package com.obvedex.googlefit.logs;

/**
 * Android's log behind the switch LOG: while it is false (the default) nothing is written.
 */
public class Log {
    public static boolean LOG = false;

    public static void i(String tag, String msg) {
        if (LOG) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (LOG) android.util.Log.e(tag, String.valueOf(msg));
    }
}
