/*
 * Holds WeChat's token reply as read-only fields named after its JSON keys. toString prints only
 * the openid and expiry, never either token.
 */
package com.welnotix.hearingtest.network.login;

/**
 * WeChat's oauth2/access_token reply; the field names are WeChat's JSON keys.
 */
public class FetchWechatTokenResponse {
    private String access_token;
    private String openid;
    private String refresh_token;
    /**
     * This is kept as the raw number from the reply; nothing here converts its unit.
     */
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    @Override
    public String toString() {
        return "openid " + openid + ", expires in " + expires_in;
    }
}
