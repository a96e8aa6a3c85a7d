package com.welnotix.hearingtest.wxapi;

import a.e.c.a.b.a_2;
import a.e.c.a.b.b_2;
import a.e.c.a.f.d_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welnotix.hearingtest.network.login.WechatService;

public class WXEntryActivity extends Activity implements d_2 {
    private WechatService wechatService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wechatService = WechatService.getWechatService();
        // Passes the launching intent with this activity as the handler, so the a(...) overloads
        // below receive the result.
        wechatService.getWXapi().a(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent. wechatService is already set here
        // because onCreate always runs before onNewIntent.
        setIntent(intent);
        wechatService.getWXapi().a(intent, this);
    }

    @Override
    public void a(a_2 baseReq) {

    }

    @Override
    public void a(b_2 baseResp) {
        String result = "onResp: " + baseResp.b + ", errorcode:" + baseResp.a_5;
        int errCode = baseResp.a_5;
        // Only -4, -2 and 0 are handled. Any other code shows no message and leaves the activity
        // open.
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
                // The cast assumes a code-0 response is an a.e.c.a.d.d_2. Its code field is what
                // fetchAccessToken receives.
                a.e.c.a.d.d_2 resp = (a.e.c.a.d.d_2) baseResp;
                String code = resp.c;
                String codeMsg = "code: " + code;
                WechatService.getWechatService().fetchAccessToken(code);


                break;
        }

    }


}
