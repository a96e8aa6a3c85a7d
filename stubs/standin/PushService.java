/*
 * Stand-in push service (the JPush cloud and the SDK's part on the device; neither can be had here). It delivers
 * to an app whose SDK stand-in (cn.jpush.android.api.JPushInterface) has registered and whose push is not
 * stopped: a notification is shown, opening it reaches the app's JPushMessageReceiver; a custom message goes
 * to the receiver alone.
 */
package standin;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

public class PushService {
    private static int nextId = 1;

    /** Shows the notification and reports its arrival; false when the app would not receive it. */
    public static boolean sendNotification(Context context, String title, String content) {
        if (!reachable(context)) return false;
        int id = nextId++;
        PendingIntent open = PendingIntent.getBroadcast(context, id,
                event(context, "opened", title, content), PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("jpush", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(id, new Notification.Builder(context, "jpush")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText(content)
                .setContentIntent(open).setAutoCancel(true).build());
        context.sendBroadcast(event(context, "arrived", title, content));
        return true;
    }

    /** A custom message: no notification, the receiver's onMessage only. */
    public static boolean sendMessage(Context context, String message) {
        if (!reachable(context)) return false;
        context.sendBroadcast(event(context, "message", null, message));
        return true;
    }

    private static boolean reachable(Context context) {
        return !JPushInterface.getRegistrationID(context).isEmpty() && !JPushInterface.isPushStopped(context);
    }

    private static android.content.Intent event(Context context, String kind, String title, String content) {
        return JPushMessageReceiver.intent(context, kind).putExtra("title", title).putExtra("content", content);
    }
}
