package com.welnotix.hearingtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnotix.hearingtest.R;

/**
 * The page of the user agreement and privacy policy. Its callers may name the page through the
 * "title" extra; without it the page keeps its own title. Opened by the splash for a new user (no
 * title), agreeing goes on to login; read from the agreement dialog, which asks itself, it has no button.
 */
public class AgreementActivity extends AppCompatActivity {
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
            startActivity(new Intent(this, LoginPhoneActivity.class));
            finish();
        });
    }
}
