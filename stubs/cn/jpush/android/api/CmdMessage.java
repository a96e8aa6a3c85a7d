/* Stand-in for the JPush Android SDK (not served): the result of an SDK command; this stand-in sends none. */
package cn.jpush.android.api;

public class CmdMessage {
}
