/*
 * Wraps Logcat for the BLE classes: each call checks the flag fixed at construction and, when it
 * is set, writes under the one tag at info, warn or debug level.
 */
package com.welnotix.ble;

import android.util.Log;

/**
 * Logcat logger with a fixed tag; logs nothing when disabled.
 */
public class BleLogger {
    private final String tag;
    private final boolean enabled;

    public BleLogger(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void info(String message) {
        if (enabled) Log.i(tag, message);
    }

    public void warn(String message) {
        if (enabled) Log.w(tag, message);
    }

    public void log(String message) {
        if (enabled) Log.d(tag, message);
    }
}
