/*
 * Single-method callback through which a caller is handed the OkHttp ResponseBody in onStart.
 */
package com.welnotix.hearingtest.network.upgrade;

import okhttp3.ResponseBody;

public interface DownloadListener {
    void onStart(ResponseBody body);
}
