/*
 * Keeps a static reference to itself, opens the object store, starts crash reporting, and applies
 * the saved language both when the base context is attached and on every configuration change.
 * Android calls attachBaseContext before onCreate, so resolveLanguage reads preferences through
 * the base context it is given, not through the instance. If no language has been saved, it
 * persists the current one, so applyLanguage later reads the same value.
 */
package com.welnotix.hearingtest;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welnotix.hearingtest.dao.BoxStoreHolder;
import com.welnotix.hearingtest.device.HeadphoneDataHolder;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.util.LocaleHelper;
import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
    private static MyApplication instance;
    public String buglyAppId = "YOUR_BUGLY_APP_ID";

    /**
     * 获取上下文的Context
     */
    public static Context getAppContext()
    {
        // Returns null until onCreate has assigned instance, so code that runs earlier, such as
        // attachBaseContext, cannot use it.
        if (instance != null)
        {
            return instance.getApplicationContext();
        }
        return null;
    }

    /**
     * 使用保存的语言设置包装Context
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context carries the resolved language, so resources loaded through this
        // application use that locale from the start.
        super.attachBaseContext(LocaleHelper.wrapContext(base, resolveLanguage(base)));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLanguage();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here rather than in attachBaseContext, so getAppContext only works from this
        // point on.
        instance = this;
        BoxStoreHolder.init(this);
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), buglyAppId, true);

        applyLanguage();
        // Called only so that the singleton is created during startup; the returned instance is
        // discarded.
        HeadphoneDataHolder.getInstance();
    }

    /**
     * 将保存的语言设置应用到app
     */
    private void applyLanguage() {
        final String recordedLang = CommonUtils.readPref(this, "language");

        String message = "on language change in app,language:" + recordedLang;
        LocaleHelper.setAppLocale(this, recordedLang);
    }

    /**
     * 读取保存的语言设置, 若为空则使用当前语言并保存
     */
    public String resolveLanguage(Context base){
        String lang = CommonUtils.readPref(base,"language");
        // An empty value means nothing has been saved yet. The current locale's language is then
        // written back, so the next start and applyLanguage both find it.
        if(lang.equals("")){
            String defaultLanguage = LocaleHelper.getCurrentLanguage();
            String defaultMessage = "language in myapp, default to:" + defaultLanguage;
            lang = defaultLanguage;
            CommonUtils.writePrefWithContext(base,"language", defaultLanguage);
        }

        String message = "language in myapp:" + lang;
        return lang;
    }
}
