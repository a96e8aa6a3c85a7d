package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welnotix.hearingtest.R;

/**
 * The page of the user agreement and privacy policy. Its callers may name the page through the
 * "title" extra; without it the page keeps its own title.
 */
public class AgreementActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            ((TextView) findViewById(R.id.agreement_title)).setText(title);
        }
    }
}
