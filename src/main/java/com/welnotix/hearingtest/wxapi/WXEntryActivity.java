/*
 * Receives WeChat SDK callbacks for this activity. On create, and again on each new intent, it
 * passes the intent to the API held by WechatService, and that API then calls onReq or onResp
 * here. onResp shows a toast and closes for error codes -4 and -2. On code 0 it sends the returned
 * auth code to WechatService.fetchAccessToken and then closes.
 */
package com.welnotix.hearingtest.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welnotix.hearingtest.network.login.WechatService;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private WechatService wechatService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wechatService = WechatService.getWechatService();
        // Passes the launching intent with this activity as the handler, so onReq/onResp
        // below receive the result.
        wechatService.getWXapi().handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this newest one rather
        // than the launching intent.
        setIntent(intent);
        wechatService.getWXapi().handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "onResp: " + baseResp.errStr + ", errorcode:" + baseResp.errCode;
        int errCode = baseResp.errCode;
        // Codes other than -4, -2 and 0 match no case, so no toast is shown and the activity is
        // not finished.
        switch (errCode) {
            // 授权被拒绝
            case -4:
                Toast.makeText(this, "用户拒绝授权登录", Toast.LENGTH_SHORT).show();
                finish();
                break;
            // 授权被取消
            case -2:
                Toast.makeText(this, "用户取消授权登录", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case 0: //授权登录成功
                // The cast assumes a code-0 response is a SendAuth.Resp. Its code field is what
                // fetchAccessToken receives.
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                String code = resp.code;
                String codeMsg = "code: " + code;
                WechatService.getWechatService().fetchAccessToken(code);
                finish();


                break;
        }

    }


}
