/* Stand-in for FastBle (com.clj.fastble, not served): the members this app calls, over Android's Bluetooth API. */
package com.clj.fastble.callback;

import android.os.Handler;

/** What every operation callback carries: the characteristic it is keyed by and the handler of its timeout. */
public abstract class BleBaseCallback {
    private String key;
    private Handler handler;

    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    public Handler getHandler() { return handler; }

    public void setHandler(Handler handler) { this.handler = handler; }
}
