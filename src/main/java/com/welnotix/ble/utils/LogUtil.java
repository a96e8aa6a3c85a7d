/*
 * Sends error messages to android.util.Log and uses the tag "LogUtil" when the caller gives none;
 * the class cannot be instantiated and logLevel is always 0.
 */
package com.welnotix.ble.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogUtil {
    public static final int logLevel;

    static {
        logLevel = 0;
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    }

    private LogUtil(){}

    public static void e(String msg) {
        e("LogUtil", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
