/*
 * Shows the Bluetooth-headset usage help screen. It finishes on back, opens the how-to screen for
 * play, and returns to the device main screen as a new task.
 */
package com.welnotix.hearingtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.util.CommonUtils;

public class DeviceUsageHelpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static and shared with DeviceUsageHelp2Activity; when true, the back button is made
     * invisible instead of going through the base class's hideBackButton.
     */
    public static boolean hideBackButton;


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
         } else if (id == R.id.btn_play) {
            // Type 3 picks which how-to content ShowHowtoInfoActivity shows; this screen finishes
            // so back does not return here.
            Intent intent = new Intent(this, ShowHowtoInfoActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
            finish();
        }else if (id == R.id.action_with_back) {
            finish();
            // Started as a new task after finish, so the device main screen opens in place of this
            // one.
            CommonUtils.startActivityNewTask(this, MyDeviceMainActivity.class);
         }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_usage_help);
        setTitle(R.string.how_to_use_ebluetoothheadset_title);
        if (hideBackButton) {
            findViewById(R.id.back_btn).setVisibility(View.INVISIBLE);
        } else {
            hideBackButton();
        }
    }
}
