/*
 * Writes debug-level messages to Android's log, and log does the same as d.
 */
package com.bm.jubaopen.util;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
