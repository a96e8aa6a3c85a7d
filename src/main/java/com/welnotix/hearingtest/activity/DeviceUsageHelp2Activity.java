/*
 * Shows the Bluetooth-headphone switching manual and closes on the back button, whose visibility
 * follows DeviceUsageHelpActivity's shared hideBackButton flag.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;

import com.welnotix.hearingtest.R;

public class DeviceUsageHelp2Activity extends BaseActivity implements View.OnClickListener {


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manual);
        setTitle(R.string.bt_headphones_switch_title);
        // Reads the static flag owned by DeviceUsageHelpActivity, so both help screens treat the
        // back button the same way.
        if (DeviceUsageHelpActivity.hideBackButton) {
            findViewById(R.id.back_btn).setVisibility(View.INVISIBLE);
        } else {
            hideBackButton();
        }
    }
}
