/*
 * Resolves app-private storage directories from the application context, creating and remembering
 * a "cache" subdirectory of the internal files directory.
 */
package com.welnotix.hearingtest.util;

import android.content.Context;
import android.os.Environment;

import com.welnotix.hearingtest.MyApplication;

import java.io.File;

public class FileDirs  {
    public static File getFilesDirectory() {
        Context context = MyApplication.getAppContext();
        File dir = context.getFilesDir();
        return dir;
    }

    /**
     * Built on first use and then reused, so later calls skip mkdirs. This folder lives under
     * getFilesDir rather than the system cache directory.
     */
    private static File cachedDir = null;
    public static File getCacheDirectory() {
        if (cachedDir == null) {
            cachedDir = new File(getFilesDirectory(), "cache");
            cachedDir.mkdirs();
        }
        return cachedDir;
    }

    /**
     * Evaluated once, when the class loads.
     */
    private static String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();

}
