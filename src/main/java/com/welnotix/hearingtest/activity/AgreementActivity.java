package com.welnotix.hearingtest.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.jpush.JPushHelper;
import com.welnotix.hearingtest.utils.LanguageHelper;
import com.welnotix.hearingtest.utils.SettingsDataStore;

/**
 * The page of the user agreement and privacy policy. Its callers may name the page through the
 * "title" extra; without it the page keeps its own title. Opened by the splash for a new user (no
 * title), agreeing records the consent, starts push and goes on to login; read from the agreement dialog,
 * which asks itself, it has no button. It shows the app's language, as the other screens do.
 */
public class AgreementActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.INSTANCE.applyLanguage(newBase, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        String title = getIntent().getStringExtra("title");
        View agree = findViewById(R.id.btn_agree);
        if (title != null) {
            ((TextView) findViewById(R.id.agreement_title)).setText(title);
            agree.setVisibility(View.GONE);
        }
        agree.setOnClickListener(v -> {
            SettingsDataStore.INSTANCE.putDataSync("has_agree_privacy_policy", true);
            JPushHelper.INSTANCE.init(getApplicationContext());
            startActivity(new Intent(this, LoginPhoneActivity.class));
            finish();
        });
    }
}
