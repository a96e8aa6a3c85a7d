/* Stand-in for the JPush Android SDK (not served): a notification as the push service sent it. */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;

    public NotificationMessage(String title, String content) {
        notificationTitle = title;
        notificationContent = content;
    }
}
