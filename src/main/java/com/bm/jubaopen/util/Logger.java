/*
 * Forwards to LogUtil.log, so every message ends up as a Log.d entry.
 */
package com.bm.jubaopen.util;

/**
 * 另一个名字，交给 LogUtil。
 */
public class Logger {

    public static void log(String tag, String msg) {
        LogUtil.log(tag, msg);
    }
}
