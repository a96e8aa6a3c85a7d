package com.welnotix.hearingtest;


import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.welnotix.hearingtest.bean.DeviceItem;
import com.welnotix.hearingtest.bean.KiteInfo;
import com.welnotix.hearingtest.bean.RecordItem;
import com.welnotix.hearingtest.bean.UserBean;
import com.welnotix.hearingtest.jpush.JPushHelper;
import com.welnotix.hearingtest.utils.AppStateTracker;
import com.welnotix.hearingtest.utils.SettingsDataStore;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The main version's Application. It extends the older MyApplication, so the old code's
 * MyApplication.getAppContext() keeps working, and holds the state the main version shares between
 * screens: the connected device's info, the device picked for scanning, the user and the profiles.
 * Written in Java so that callers may use both App.instance.kiteInfo and getKiteInfo().
 */
public class App extends MyApplication {
    public static App instance;

    /** Build modes: neutral (local storage), login-less, and the product-test channel. */
    private final boolean neutral = false;
    private final boolean loginLess = false;
    private final boolean productTest = false;
    /** Set by the launcher; false in an app restored after process death. */
    private boolean normalStart = false;

    private KiteInfo kiteInfo = new KiteInfo();
    private DeviceItem scanDeviceItem = new DeviceItem();
    private UserBean userBean;
    private List<RecordItem> recordItemList;
    private int hearingProfileCounts;
    private boolean showTutorial;
    private boolean showAppUpdateTutorial;
    private boolean hasCheckAppVersion;
    private int navigationBarHeight;
    private int autoOtaSuccessCount;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        registerActivityLifecycleCallbacks(AppStateTracker.INSTANCE);
        // push only once the user has agreed (AgreementActivity); a withdrawal (PrivacyCenterActivity) holds
        if (SettingsDataStore.INSTANCE.getDataSync("has_agree_privacy_policy", false)) {
            JPushHelper.INSTANCE.init(this);
        }
        registerRouteTables();
        ARouter.init(this);
    }

    /**
     * ARouter finds its route tables by scanning the APK's dex files, or, in a Gradle build, through
     * the register(className) calls that the arouter-register plugin writes into
     * LogisticsCenter.loadRouterMap. This build has neither, so the tables (the app's and
     * arouter-api's own) are registered here by that same method before ARouter starts.
     */
    private static void registerRouteTables() {
        try {
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String table : new String[]{"ARouter$$Root$$app", "ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi"}) {
                register.invoke(null, "com.alibaba.android.arouter.routes." + table);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ARouter route tables", e);
        }
    }

    public void resetKiteInfo() {
        kiteInfo = new KiteInfo();
    }

    public boolean isNeutral() { return neutral; }

    public boolean isLoginLess() { return loginLess; }

    public boolean isProductTest() { return productTest; }

    public boolean isNormalStart() { return normalStart; }

    public void setNormalStart(boolean normalStart) { this.normalStart = normalStart; }

    public KiteInfo getKiteInfo() { return kiteInfo; }

    public DeviceItem getScanDeviceItem() { return scanDeviceItem; }

    public void setScanDeviceItem(DeviceItem scanDeviceItem) { this.scanDeviceItem = scanDeviceItem; }

    public UserBean getUserBean() { return userBean; }

    public void setUserBean(UserBean userBean) { this.userBean = userBean; }

    public List<RecordItem> getRecordItemList() { return recordItemList; }

    public void setRecordItemList(List<RecordItem> recordItemList) { this.recordItemList = recordItemList; }

    public int getHearingProfileCounts() { return hearingProfileCounts; }

    public void setHearingProfileCounts(int hearingProfileCounts) { this.hearingProfileCounts = hearingProfileCounts; }

    public boolean getShowTutorial() { return showTutorial; }

    public void setShowTutorial(boolean showTutorial) { this.showTutorial = showTutorial; }

    public boolean getShowAppUpdateTutorial() { return showAppUpdateTutorial; }

    public void setShowAppUpdateTutorial(boolean showAppUpdateTutorial) { this.showAppUpdateTutorial = showAppUpdateTutorial; }

    public boolean getHasCheckAppVersion() { return hasCheckAppVersion; }

    public void setHasCheckAppVersion(boolean hasCheckAppVersion) { this.hasCheckAppVersion = hasCheckAppVersion; }

    public int getNavigationBarHeight() { return navigationBarHeight; }

    public void setNavigationBarHeight(int navigationBarHeight) { this.navigationBarHeight = navigationBarHeight; }

    public int getAutoOtaSuccessCount() { return autoOtaSuccessCount; }

    public void setAutoOtaSuccessCount(int autoOtaSuccessCount) { this.autoOtaSuccessCount = autoOtaSuccessCount; }
}
