package com.welnotix.hearingtest.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * The phone's alert that the hearing device went out of reach; cancel() stops it once the device is
 * back.
 */
public class Reminder {
    private final Vibrator vibrator;

    public Reminder(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void cancel() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
