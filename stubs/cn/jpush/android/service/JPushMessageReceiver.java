/*
 * Stand-in for the JPush Android SDK (not served): the receiver the app subclasses. The SDK stand-in and
 * standin.PushService broadcast to it (action RECEIVER_MESSAGE, to the app's package) and it hands each event
 * to its callback.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVER_MESSAGE";

    /** An event of the given kind for the app's receiver. */
    public static Intent intent(Context context, String kind) {
        return new Intent(ACTION).setPackage(context.getPackageName()).putExtra("kind", kind);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = String.valueOf(intent.getStringExtra("kind"));
        NotificationMessage message =
                new NotificationMessage(intent.getStringExtra("title"), intent.getStringExtra("content"));
        switch (kind) {
            case "register": onRegister(context, intent.getStringExtra("registrationId")); break;
            case "arrived": onNotifyMessageArrived(context, message); break;
            case "opened": onNotifyMessageOpened(context, message); break;
            case "dismissed": onNotifyMessageDismiss(context, message); break;
            case "message": onMessage(context, new CustomMessage(intent.getStringExtra("content"))); break;
            default: break;
        }
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }
}
