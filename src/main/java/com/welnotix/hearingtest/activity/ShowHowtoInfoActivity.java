/*
 * Shows one bundled HTML page in a WebView, chosen by the int extra "type", which indexes both the
 * URL array and the title array in parallel. The type must be 0 to 4; for example, 3 loads
 * device_connect_howto.html with the deviceConnMethod title. If the extra is missing, the default
 * -1 is out of range for both arrays and indexing throws.
 */
package com.welnotix.hearingtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.welnotix.hearingtest.R;

public class ShowHowtoInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_dialog);
        String[] urls = {
                "file:///android_res/raw/privacy.html",
                "file:///android_res/raw/user_agreement.html",
                "file:///android_res/raw/bt_howto.html",
                "file:///android_res/raw/device_connect_howto.html",
                "file:///android_res/raw/hearing_test_howto.html"};
        Intent intent = getIntent();
        int type = intent.getIntExtra("type",-1);
        int[] titles = {R.string.privacyTitle,R.string.userAgreement,R.string.hearingTestStart,
                R.string.deviceConnMethod,R.string.testHowtoTitle};
        setTitle(titles[type]);
        WebView webView = findViewById(R.id.hearingtestWeb);
        webView.loadUrl(urls[type]);
    }
}
