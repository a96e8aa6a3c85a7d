/* Stand-in for the JCore part of the JPush Android SDK (not served): the user's consent to the SDK's collection. */
package cn.jiguang.api.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean isAuthorized) {
        JPushInterface.prefs(context).edit().putBoolean("auth", isAuthorized).apply();
    }

    public static boolean isAuth(Context context) {
        return JPushInterface.prefs(context).getBoolean("auth", false);
    }
}
