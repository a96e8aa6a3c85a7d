/*
 * Registers the app's screens with the ARouter navigation library, mapping each route path string
 * to a RouteMeta that names the target Activity class. The root table for this module stores only
 * this class, under the group name "yinbei". This group's table is filled only when something
 * calls loadInto with a map to populate. All entries share the same group name, priority and extra
 * values, and differ only in path, class and, for one route, the parameter-type map. Nothing here
 * holds state: the method writes into whatever map it is given and keeps no reference to it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welnotix.hearingtest.activity.AppInfoActivity;
import com.welnotix.hearingtest.activity.AreaCodeActivity;
import com.welnotix.hearingtest.activity.BtVolumeTooLowActivity;
import com.welnotix.hearingtest.activity.CannotHearClearlyActivity;
import com.welnotix.hearingtest.activity.CannotHearTVActivity;
import com.welnotix.hearingtest.activity.ConnectGuideActivity;
import com.welnotix.hearingtest.activity.ConnectGuideFragmentActivity;
import com.welnotix.hearingtest.activity.ConnectWarmPromptActivity;
import com.welnotix.hearingtest.activity.DestroyAccountConfirmActivity;
import com.welnotix.hearingtest.activity.DestroyAccountResultActivity;
import com.welnotix.hearingtest.activity.DeviceInfoActivity;
import com.welnotix.hearingtest.activity.DeviceListActivity;
import com.welnotix.hearingtest.activity.DeviceLocalRecordActivity;
import com.welnotix.hearingtest.activity.DeviceManagementActivity;
import com.welnotix.hearingtest.activity.EarphoneModeConnectGuideActivity;
import com.welnotix.hearingtest.activity.FeedbackActivity;
import com.welnotix.hearingtest.activity.FirstPairingActivity;
import com.welnotix.hearingtest.activity.GuideLineActivity;
import com.welnotix.hearingtest.activity.HearingProfilesActivity;
import com.welnotix.hearingtest.activity.HearingTestFragmentActivity;
import com.welnotix.hearingtest.activity.HearingTestResultActivity;
import com.welnotix.hearingtest.activity.HelpCenterActivity;
import com.welnotix.hearingtest.activity.LoginCodeActivity;
import com.welnotix.hearingtest.activity.LoginPhoneActivity;
import com.welnotix.hearingtest.activity.MainActivity;
import com.welnotix.hearingtest.activity.MainTutorialActivity;
import com.welnotix.hearingtest.activity.MaximizeBatteryLifetimeActivity;
import com.welnotix.hearingtest.activity.ModeSelectionActivity;
import com.welnotix.hearingtest.activity.NoSoundFromBtActivity;
import com.welnotix.hearingtest.activity.OwnVoiceLoudActivity;
import com.welnotix.hearingtest.activity.PrivacyCenterActivity;
import com.welnotix.hearingtest.activity.ProductTypeActivity;
import com.welnotix.hearingtest.activity.SettingActivity;
import com.welnotix.hearingtest.activity.SplashActivity;
import com.welnotix.hearingtest.activity.TroubleshootingActivity;
import com.welnotix.hearingtest.activity.TwoInOneModeActivity;
import com.welnotix.hearingtest.activity.UserInfoActivity;
import com.welnotix.hearingtest.activity.WebActivity;

import java.util.Map;

/**
 * The root table registers this type by its Class object rather than by an instance, so it relies
 * on the implicit public no-argument constructor. Declaring a constructor that takes arguments
 * would remove that constructor.
 */
public class ARouter$$Group$$yinbei implements IRouteGroup {
  /**
   * Adds 38 entries to the caller's map with put. An existing entry under the same key is
   * replaced, and entries under other keys are left alone. A null map fails with a
   * NullPointerException on the first put. Calling it twice on the same map leaves the same 38
   * keys, each holding the second call's value.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the class-name casing, for example "/yinbei/AppInfoActivity", while the
    // path stored in the RouteMeta is the all-lowercase "/yinbei/appinfoactivity". A Map lookup
    // matches keys exactly by equals, so asking this map for the lowercase form finds nothing. The
    // remaining arguments are the group name, which matches the "yinbei" key in the root table, a
    // null parameter-type map, a priority of -1 and an extra value of -2147483648, which is
    // Integer.MIN_VALUE.
    atlas.put("/yinbei/AppInfoActivity", RouteMeta.build(RouteType.ACTIVITY, AppInfoActivity.class, "/yinbei/appinfoactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/AreaCodeActivity", RouteMeta.build(RouteType.ACTIVITY, AreaCodeActivity.class, "/yinbei/areacodeactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/BtVolumeTooLowActivity", RouteMeta.build(RouteType.ACTIVITY, BtVolumeTooLowActivity.class, "/yinbei/btvolumetoolowactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/CannotHearClearlyActivity", RouteMeta.build(RouteType.ACTIVITY, CannotHearClearlyActivity.class, "/yinbei/cannothearclearlyactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/CannotHearTVActivity", RouteMeta.build(RouteType.ACTIVITY, CannotHearTVActivity.class, "/yinbei/cannotheartvactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/ConnectGuideActivity", RouteMeta.build(RouteType.ACTIVITY, ConnectGuideActivity.class, "/yinbei/connectguideactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/ConnectGuideFragmentActivity", RouteMeta.build(RouteType.ACTIVITY, ConnectGuideFragmentActivity.class, "/yinbei/connectguidefragmentactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/ConnectWarmPromptActivity", RouteMeta.build(RouteType.ACTIVITY, ConnectWarmPromptActivity.class, "/yinbei/connectwarmpromptactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/DestroyAccountConfirmActivity", RouteMeta.build(RouteType.ACTIVITY, DestroyAccountConfirmActivity.class, "/yinbei/destroyaccountconfirmactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/DestroyAccountResultActivity", RouteMeta.build(RouteType.ACTIVITY, DestroyAccountResultActivity.class, "/yinbei/destroyaccountresultactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/DeviceInfoActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceInfoActivity.class, "/yinbei/deviceinfoactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/DeviceListActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceListActivity.class, "/yinbei/devicelistactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/DeviceLocalRecordActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceLocalRecordActivity.class, "/yinbei/devicelocalrecordactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/DeviceManagementActivity", RouteMeta.build(RouteType.ACTIVITY, DeviceManagementActivity.class, "/yinbei/devicemanagementactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/EarphoneModeConnectGuideActivity", RouteMeta.build(RouteType.ACTIVITY, EarphoneModeConnectGuideActivity.class, "/yinbei/earphonemodeconnectguideactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/FeedbackActivity", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/yinbei/feedbackactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/FirstPairingActivity", RouteMeta.build(RouteType.ACTIVITY, FirstPairingActivity.class, "/yinbei/firstpairingactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/GuideLineActivity", RouteMeta.build(RouteType.ACTIVITY, GuideLineActivity.class, "/yinbei/guidelineactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/HearingProfilesActivity", RouteMeta.build(RouteType.ACTIVITY, HearingProfilesActivity.class, "/yinbei/hearingprofilesactivity", "yinbei", null, -1, -2147483648));
    // This is the only route in this table given a parameter-type map instead of null. The map is
    // a new, empty HashMap, so code reading this route's parameter types gets an empty map with no
    // declared names rather than null.
    atlas.put("/yinbei/HearingTestFragmentActivity", RouteMeta.build(RouteType.ACTIVITY, HearingTestFragmentActivity.class, "/yinbei/hearingtestfragmentactivity", "yinbei", new java.util.HashMap<String, Integer>(), -1, -2147483648));
    atlas.put("/yinbei/HearingTestResultActivity", RouteMeta.build(RouteType.ACTIVITY, HearingTestResultActivity.class, "/yinbei/hearingtestresultactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/HelpCenterActivity", RouteMeta.build(RouteType.ACTIVITY, HelpCenterActivity.class, "/yinbei/helpcenteractivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/LoginCodeActivity", RouteMeta.build(RouteType.ACTIVITY, LoginCodeActivity.class, "/yinbei/logincodeactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/LoginPhoneActivity", RouteMeta.build(RouteType.ACTIVITY, LoginPhoneActivity.class, "/yinbei/loginphoneactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/yinbei/mainactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/MainTutorialActivity", RouteMeta.build(RouteType.ACTIVITY, MainTutorialActivity.class, "/yinbei/maintutorialactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/MaximizeBatteryLifetimeActivity", RouteMeta.build(RouteType.ACTIVITY, MaximizeBatteryLifetimeActivity.class, "/yinbei/maximizebatterylifetimeactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/ModeSelectionActivity", RouteMeta.build(RouteType.ACTIVITY, ModeSelectionActivity.class, "/yinbei/modeselectionactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/NoSoundFromBtActivity", RouteMeta.build(RouteType.ACTIVITY, NoSoundFromBtActivity.class, "/yinbei/nosoundfrombtactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/OwnVoiceLoudActivity", RouteMeta.build(RouteType.ACTIVITY, OwnVoiceLoudActivity.class, "/yinbei/ownvoiceloudactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/PrivacyCenterActivity", RouteMeta.build(RouteType.ACTIVITY, PrivacyCenterActivity.class, "/yinbei/privacycenteractivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/ProductTypeActivity", RouteMeta.build(RouteType.ACTIVITY, ProductTypeActivity.class, "/yinbei/producttypeactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/SettingActivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/yinbei/settingactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/SplashActivity", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/yinbei/splashactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/TroubleshootingActivity", RouteMeta.build(RouteType.ACTIVITY, TroubleshootingActivity.class, "/yinbei/troubleshootingactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/TwoInOneModeActivity", RouteMeta.build(RouteType.ACTIVITY, TwoInOneModeActivity.class, "/yinbei/twoinonemodeactivity", "yinbei", null, -1, -2147483648));
    atlas.put("/yinbei/UserInfoActivity", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/yinbei/userinfoactivity", "yinbei", null, -1, -2147483648));
    // When adding a screen, keep the key and path aligned with the class name as the entries above
    // do, and keep the group string "yinbei". The keys are distinct, so the order of these lines
    // does not change the map's contents. A repeated key would keep only the later value.
    atlas.put("/yinbei/WebActivity", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/yinbei/webactivity", "yinbei", null, -1, -2147483648));
  }
}
