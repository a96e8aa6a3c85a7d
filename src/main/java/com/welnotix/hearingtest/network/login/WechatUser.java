/*
 * Holds one logged-in WeChat account, built from the token response and the profile response. Only
 * the constructor fills it from WeChat data. Setters can overwrite any field afterwards, and
 * toString prints every field on its own line.
 */
package com.welnotix.hearingtest.network.login;

public class WechatUser {
    private final String TAG = "WechatUser";
    private String uid;
    private String name;
    private String email;

    private int type;
    private String accessToken;
    private String refreshToken;
    private long expiration;
    private String appId;
    private String content;

    /**
     * Package-private, so it is built inside this package, as WechatService does after fetching
     * the profile. uid is the openid and name the nickname. email and content start empty, and
     * type keeps its default of 0.
     */
    WechatUser(String appId,
               FetchWechatTokenResponse fetchWechatTokenResponse,
               FetchWechatUserInfoResponse fetchWechatUserInfoResponse) {
        this.uid = fetchWechatTokenResponse.getOpenid();
        this.name = fetchWechatUserInfoResponse.getNickname();
        this.email = "";
        this.accessToken = fetchWechatTokenResponse.getAccess_token();
        this.refreshToken = fetchWechatTokenResponse.getRefresh_token();
        // expires_in is copied unchanged, so this holds the token lifetime as WeChat reported it
        // rather than an absolute time; for example 7200 stays 7200.
        this.expiration = fetchWechatTokenResponse.getExpires_in();
        this.appId = appId;
        this.content = "";
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppId() {
        return appId;
    }

    public String getContent() {
        return content;
    }

    public String getEmail() {
        return email;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getName() {
        return name;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append("uid: ").append(this.uid)
                .append("\nname: ").append(this.name)
                .append("\nemail: ").append(this.email)
                .append("\ntype: ").append(this.type)
                .append("\naccessToken: ").append(this.accessToken)
                .append("\nrefreshToken: ").append(this.refreshToken)
                .append("\nexpiration: ").append(this.expiration)
                .append("\nappId: ").append(this.appId)
                .append("\ncontent: ").append(this.content)
                .toString();
    }
}
