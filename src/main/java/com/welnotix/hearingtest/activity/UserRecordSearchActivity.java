/*
 * Screen that only inflates the record search layout and sets the record title; no listeners or
 * data are wired here.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;

import com.welnotix.hearingtest.R;

public class UserRecordSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_search);
        setTitle(R.string.record_title_bar);
    }
}
