package com.welnotix.hearingtest.network.upgrade;

import b.e0;

/**
 * Has one abstract method, so a lambda can stand in for it.
 */
public interface DownloadListener {
    void onStart(e0 body);
}
