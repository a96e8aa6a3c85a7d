/*
 * Callback that FilterSubscriber invokes with a NetworkEvent after a request fails.
 */
package com.welnotix.hearingtest.network;

public interface NetworkEventNotifier {
    void onNetworkEvent(NetworkEvent networkEvent);
}
