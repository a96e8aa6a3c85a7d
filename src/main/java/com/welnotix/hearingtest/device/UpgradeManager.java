/*
 * Keeps one shared manager that asks the server whether a newer app or firmware build exists and
 * holds the latest answer for both. A check method starts the request through UpgradeService and
 * registers this manager as its notifier. The reply arrives later in onNetworkEvent, which turns
 * the service's response bean into an AppUpgradeInfo or FirmwareUpgradeInfo. It posts a sticky
 * event when an update exists, then reposts the network event on the EventBus.
 */
package com.welnotix.hearingtest.device;

import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.network.NetworkEventNotifier;
import com.welnotix.hearingtest.network.upgrade.AppUpgradeResponseBean;
import com.welnotix.hearingtest.network.upgrade.FirmwareUpgradeResponseBean;
import com.welnotix.hearingtest.network.upgrade.UpgradeService;

import org.greenrobot.eventbus.EventBus;

public class UpgradeManager implements NetworkEventNotifier {

    /**
     * Created lazily by getInstance; the two info fields live on this one instance, so every
     * caller reads the result of the most recent reply.
     */
    private static UpgradeManager instance = null;
    private AppUpgradeInfo appUpgrade;
    private FirmwareUpgradeInfo firmwareUpgrade;

    private UpgradeService upgradeService = null;

    private UpgradeManager() {
        upgradeService = new UpgradeService();
    }

    public static UpgradeManager getInstance() {
        if (instance == null)
            instance = new UpgradeManager();
        return instance;
    }

    /**
     * The request goes out first and the notifier is registered second; the result arrives later
     * as APP_UPGRADE. getAppUpgrade returns null until the first reply and the previous result
     * until the next one.
     */
    public void checkAppUpgrade(String packageName, int versionCode, int platform) {
        upgradeService.checkAppUpgradeStatus(packageName, versionCode, platform);
        this.upgradeService.setEventNotifier(this);
    }

    public FirmwareUpgradeInfo getFirmwareUpgrade() {
        return firmwareUpgrade;
    }

    @Override
    public void onNetworkEvent(NetworkEvent networkEvent) {
        // Each reply replaces the stored info with a new object, and the available flag ends up
        // true only when the service returned a response bean.
        switch (networkEvent) {
            case APP_UPGRADE:
                appUpgrade = new AppUpgradeInfo();
                AppUpgradeResponseBean bean = upgradeService.getAppUpgradeResponseBean();
                appUpgrade.setAvailable(false);
                if (bean != null) {
                    appUpgrade.setUrl(bean.getUrl());
                    appUpgrade.setAvailable(true);
                    appUpgrade.setCode(bean.getCode());
                    appUpgrade.setSize(bean.getSize());
                    appUpgrade.setVersion(bean.getVersion());
                    String message = "new app code:" + bean.getCode();

                    // A sticky post is kept by the event bus, so a screen that subscribes after
                    // the check still learns that a newer app exists.
                    EventBus.getDefault().postSticky("new version");
                } else {
                    // Without a response bean, a fresh object replaces the one made above, so url,
                    // size and version stay unset and available keeps its default of false.
                    appUpgrade = new AppUpgradeInfo();
                }
                break;
            case FIRMWARE_UPGRADE:
                firmwareUpgrade = new FirmwareUpgradeInfo();
                FirmwareUpgradeResponseBean firmwareUpgradeBean = upgradeService.getFirmwareUpgradeResponseBean();
                firmwareUpgrade.setAvailable(false);
                if (firmwareUpgradeBean != null) {
                    firmwareUpgrade.setUrl(firmwareUpgradeBean.getUrl());
                    firmwareUpgrade.setAvailable(true);
                    firmwareUpgrade.setSize(firmwareUpgradeBean.getSize());
                    firmwareUpgrade.setVersion(firmwareUpgradeBean.getVersion());
                    firmwareUpgrade.setChangeLog(firmwareUpgradeBean.getChangeLog());
                    firmwareUpgrade.setMd5(firmwareUpgradeBean.getMd5());
                    // FOTA_NEEDED is sticky for the same reason: a firmware screen opened after
                    // the reply still receives it.
                    EventBus.getDefault().postSticky(FotaUpdater.FotaState.FOTA_NEEDED);
                } else {
                    firmwareUpgrade = new FirmwareUpgradeInfo();
                }
                break;
        }
        // Every event is reposted, including ones neither case handles, and only after the info
        // field has been replaced. Subscribers that call getAppUpgrade or getFirmwareUpgrade then
        // see the new result.
        EventBus.getDefault().post(networkEvent);
    }

    public AppUpgradeInfo getAppUpgrade() {
        return appUpgrade;
    }

    /**
     * Same order as checkAppUpgrade; the answer comes back as FIRMWARE_UPGRADE and is read through
     * getFirmwareUpgrade.
     */
    public void checkFirmwareUpgrade(int boardId, int hardwareVersion, String vendor, String product, String uuid) {
        upgradeService.checkFirmwareAllUpgradeState(boardId, hardwareVersion, vendor, product, uuid);
        this.upgradeService.setEventNotifier(this);
    }

    /**
     * Filled only by onNetworkEvent, with url, code, size and version copied from the app response
     * bean.
     */
    public static class AppUpgradeInfo {
        private String url;
        private boolean available;
        private int code;
        private int size;
        private String version;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    /**
     * Filled the same way from the firmware response bean, and additionally carries its change log
     * and md5 value.
     */
    public static class FirmwareUpgradeInfo {
        private String url;
        private boolean available;
        private String md5;
        private int code;
        private String changeLog;
        private int size;
        private String version;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public int getCode() {
            return code;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getChangeLog() {
            return changeLog;
        }

        public void setChangeLog(String changeLog) {
            this.changeLog = changeLog;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }
    }
}
