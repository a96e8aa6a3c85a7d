/*
 * Carries an app release's download url, numeric code, version name and size through getters only;
 * nothing in this class sets or checks them.
 */
package com.welnotix.hearingtest.network.upgrade;

/**
 * A newer app release, as Public/Version answers it.
 */
public class AppUpgradeResponseBean {
    private String url;
    private int code;
    private String version;
    private int size;

    public String getUrl() {
        return url;
    }

    public int getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public int getSize() {
        return size;
    }
}
