/* Stand-in for the JCore part of the JPush Android SDK (not served). This stand-in wakes no other app, so the switch has nothing to turn. */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static void setWakeEnable(Context context, boolean enable) {
    }
}
