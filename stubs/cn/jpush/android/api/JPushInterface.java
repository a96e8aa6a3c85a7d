/*
 * Stand-in for the JPush Android SDK (cn.jpush.android, not served): the members this app calls. It keeps the
 * SDK's state on the device (registration, stopped, badge) in a preferences file; the push service itself is
 * the stand-in standin.PushService, which delivers to the app's JPushMessageReceiver through this state.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.service.JPushMessageReceiver;

import java.util.UUID;

public class JPushInterface {
    /** The action of the app's JCommonService subclass, which the SDK starts in the app's process. */
    public static final String SERVICE_ACTION = "cn.jiguang.user.service.action";
    private static Context running;
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    /** Registers the device with the push service once the user has allowed the collection. */
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        running = app;
        if (!JCollectionAuth.isAuth(app)) return;
        SharedPreferences prefs = prefs(app);
        String id = prefs.getString("registrationId", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs.edit().putString("registrationId", id).apply();
        }
        Intent service = new Intent(SERVICE_ACTION).setPackage(app.getPackageName());
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(service, 0)) {
            app.startService(new Intent(service).setClassName(app, info.serviceInfo.name));
        }
        if (debug) Log.d("JPush", "registered " + id);
        app.sendBroadcast(JPushMessageReceiver.intent(app, "register").putExtra("registrationId", id));
    }

    /** Empty until init has registered this app in this process. */
    public static String getRegistrationID(Context context) {
        Context app = context.getApplicationContext();
        return app == running && JCollectionAuth.isAuth(app) ? prefs(app).getString("registrationId", "") : "";
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void setBadgeNumber(Context context, int number) {
        prefs(context).edit().putInt("badge", number).apply();
    }

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
