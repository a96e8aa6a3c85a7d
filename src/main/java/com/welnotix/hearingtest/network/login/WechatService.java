/*
 * Runs WeChat login for the app through a lazily created singleton. login() asks the installed
 * WeChat app for authorization, or posts NO_WECHAT if it is missing. The caller must then pass the
 * authorization code to fetchAccessToken, which chains into fetchUserInfo. Each step reports
 * through EventBus with a WechatEvent. A WechatUser is stored only when the second step succeeds,
 * and getWechatUser returns null before then. Both HTTP calls run on IO threads, and their results
 * and events are handled on the main thread.
 */
package com.welnotix.hearingtest.network.login;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.welnotix.hearingtest.MyApplication;
import com.welnotix.hearingtest.network.AbstractService;

import rx.Subscriber;
import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WechatService extends AbstractService<AbstractWechatService> {

    private static WechatService mInstance = null; // for singleton
    private static String WECHAT_URL = "https://api.weixin.qq.com/sns/";


    private static final String TAG = "WechatService";

    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WX_SECRET = "YOUR_WECHAT_APP_SECRET";
    private IWXAPI WXapi;
    private WechatUser wechatUser;

    /**
     * Private so that instances come only from getWechatService; the app is registered with WeChat
     * once per instance, using the application context.
     */
    private WechatService() {
        WXapi = WXAPIFactory.createWXAPI(MyApplication.getAppContext(), WX_APP_ID, true);
        // 将该app注册到微信
        WXapi.registerApp(WX_APP_ID);
    }

    public IWXAPI getWXapi() {
        return WXapi;
    }

    public void login() {
        if (assureWechatInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo is the scope under which the later userinfo call can return profile
            // data; state is a fixed tag sent with the request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            WXapi.sendReq(req);
        } else {
            EventBus.getDefault().post(WechatEvent.NO_WECHAT);
        }
    }

    private boolean assureWechatInstalled() {
        // 判断是否安装了微信
        return WXapi.isWXAppInstalled();
    }

    /**
     * Creates the instance on the first call, which also registers the app with WeChat.
     */
    public static WechatService getWechatService() {
        if (null == mInstance) {
            mInstance = new WechatService();
        }
        return mInstance;
    }

    /**
     * WeChat's API, unless the system property "hearingtest.wechat.url" names another server, such
     * as the stand-in WeChat in stubs/ (read as AbstractService reads "hearingtest.api.url").
     */
    @Override
    protected String getBaseUrl() {
        return System.getProperty("hearingtest.wechat.url", WECHAT_URL);
    }

    @Override
    protected Map<String, String> getHeaders() {
        // WeChat calls need no extra headers, so a new empty map is returned on each call.
        Map<String, String> headers = new HashMap<>();
        return headers;
    }

    private AbstractWechatService getService() {
        return getService(AbstractWechatService.class);
    }

    /**
     * On success the token response goes straight to fetchUserInfo, so a token is never stored on
     * its own; any failure in this step posts FETCH_TOKEN_FAIL.
     */
    public void fetchAccessToken(String code) {
        String message = "fetachAccessToken: " + code + ", " + WX_APP_ID + ", " + WX_APP_ID;
        getService().fetchAccessToken(code, WX_APP_ID, WX_SECRET)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FetchWechatTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(WechatEvent.FETCH_TOKEN_FAIL);
                    }

                    @Override
                    public void onNext(final FetchWechatTokenResponse fetchWechatTokenResponse) {
                        String message = "onNext: " + fetchWechatTokenResponse;
                        fetchUserInfo(fetchWechatTokenResponse);
                    }
                });
    }

    /**
     * access_token and openid both come from the token response. On success the token response and
     * the profile are merged into a WechatUser, replacing any earlier one, before FETCH_USER_READY
     * is posted. Listeners can therefore read the user through getWechatUser when they receive
     * that event.
     */
    private void fetchUserInfo(final FetchWechatTokenResponse tokenResponse) {
        String message = "fetchUserInfo: " + tokenResponse.getAccess_token() + ", " + tokenResponse.getOpenid();
        getService().fetchUserInfo(tokenResponse.getAccess_token(), tokenResponse.getOpenid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FetchWechatUserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        EventBus.getDefault().post(WechatEvent.FETCH_USER_FAIL);
                    }

                    @Override
                    public void onNext(FetchWechatUserInfoResponse fetchWechatUserInfoResponse) {
                        String message = "onNext: " + fetchWechatUserInfoResponse;
                        wechatUser = new WechatUser(WX_APP_ID, tokenResponse, fetchWechatUserInfoResponse);
                        EventBus.getDefault().post(WechatEvent.FETCH_USER_READY);
                    }
                });
    }

    public WechatUser getWechatUser() {
        return wechatUser;
    }

    /**
     * Results that login and the two fetch steps post to EventBus; FETCH_USER_READY is the only
     * success signal.
     */
    public enum WechatEvent {
        NO_WECHAT,
        FETCH_TOKEN_FAIL,
        FETCH_USER_FAIL,
        FETCH_USER_READY
    }
}
