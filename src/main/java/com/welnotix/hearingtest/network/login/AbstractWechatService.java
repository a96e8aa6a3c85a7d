/*
 * Retrofit definitions for the two WeChat OAuth calls used in login: exchanging an authorization
 * code for an access token, then reading the user's profile with that token and the openid.
 */
package com.welnotix.hearingtest.network.login;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AbstractWechatService {

    // https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
    @GET("oauth2/access_token?grant_type=authorization_code")
    Observable<FetchWechatTokenResponse> fetchAccessToken(@Query("code") String code,
                                                          @Query("appid") String appId,
                                                          @Query("secret") String appSecret);

    // https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID
    @GET("userinfo")
    Observable<FetchWechatUserInfoResponse> fetchUserInfo(@Query("access_token") String token,
                                                          @Query("openid") String openId);
}
