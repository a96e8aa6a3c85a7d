/* Stand-in for the JPush Android SDK (not served): a custom (in-app) message, shown by no notification. */
package cn.jpush.android.api;

public class CustomMessage {
    public String message;

    public CustomMessage(String message) {
        this.message = message;
    }
}
