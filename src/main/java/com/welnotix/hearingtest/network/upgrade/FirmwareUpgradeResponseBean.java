package com.welnotix.hearingtest.network.upgrade;

/**
 * A newer firmware release, as Public/FirmwareAll answers it; md5 is the file's MD5 in hex.
 */
public class FirmwareUpgradeResponseBean {
    private String url;
    private String version;
    private int size;
    private String changeLog;
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public int getSize() {
        return size;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getMd5() {
        return md5;
    }
}
