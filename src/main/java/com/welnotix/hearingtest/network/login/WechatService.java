package com.welnotix.hearingtest.network.login;

import a.e.c.a.f.c_2;
import a.e.c.a.f.f;

import com.welnotix.hearingtest.MyApplication;
import com.welnotix.hearingtest.network.AbstractService;

import e.i;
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
    private c_2 WXapi;
    private WechatUser wechatUser;

    private WechatService() {
        WXapi = f.a(MyApplication.getAppContext(), WX_APP_ID, true);
        // 将该app注册到微信
        WXapi.a(WX_APP_ID);
    }

    public c_2 getWXapi() {
        return WXapi;
    }

    public void login() {
        if (assureWechatInstalled()) {
            a.e.c.a.d.c_2 req = new a.e.c.a.d.c_2();
            req.c = "snsapi_userinfo";
            req.d = "wechat_sdk_login";
            WXapi.a(req);
        } else {
            EventBus.getDefault().b(WechatEvent.NO_WECHAT);
        }
    }

    private boolean assureWechatInstalled() {
        // 判断是否安装了微信
        return WXapi.a();
    }

    public static WechatService getWechatService() {
        if (null == mInstance) {
            mInstance = new WechatService();
        }
        return mInstance;
    }

    @Override
    protected String getBaseUrl() {
        return WECHAT_URL;
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        return headers;
    }

    private AbstractWechatService getService() {
        return getService(AbstractWechatService.class);
    }

    public void fetchAccessToken(String code) {
        String message = "fetachAccessToken: " + code + ", " + WX_APP_ID + ", " + WX_APP_ID;
        getService().fetchAccessToken(code, WX_APP_ID, WX_SECRET)
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .a(new i<FetchWechatTokenResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        EventBus.getDefault().b(WechatEvent.FETCH_TOKEN_FAIL);
                    }

                    @Override
                    public void onNext(final FetchWechatTokenResponse fetchWechatTokenResponse) {
                        String message = "onNext: " + fetchWechatTokenResponse;
                        fetchUserInfo(fetchWechatTokenResponse);
                    }
                });
    }

    private void fetchUserInfo(final FetchWechatTokenResponse tokenResponse) {
        String message = "fetchUserInfo: " + tokenResponse.getAccess_token() + ", " + tokenResponse.getOpenid();
        getService().fetchUserInfo(tokenResponse.getAccess_token(), tokenResponse.getOpenid())
                .b(Schedulers.d())
                .a(AndroidSchedulers.mainThread())
                .a(new i<FetchWechatUserInfoResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        EventBus.getDefault().b(WechatEvent.FETCH_USER_FAIL);
                    }

                    @Override
                    public void onNext(FetchWechatUserInfoResponse fetchWechatUserInfoResponse) {
                        String message = "onNext: " + fetchWechatUserInfoResponse;
                        wechatUser = new WechatUser(WX_APP_ID, tokenResponse, fetchWechatUserInfoResponse);
                        EventBus.getDefault().b(WechatEvent.FETCH_USER_READY);
                    }
                });
    }

    public WechatUser getWechatUser() {
        return wechatUser;
    }

    public enum WechatEvent {
        NO_WECHAT,
        FETCH_TOKEN_FAIL,
        FETCH_USER_FAIL,
        FETCH_USER_READY
    }
}
