package com.welnotix.hearingtest.network.login;

/**
 * WeChat's userinfo reply; only the nickname is read.
 */
public class FetchWechatUserInfoResponse {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
