/*
 * Help menu screen that sends each of three bar taps to a help page. The usage bar opens the
 * device usage guide with its back button hidden. The notice and troubleshooting bars open the
 * how-to viewer and pass it a numeric type code.
 */
package com.welnotix.hearingtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.util.CommonUtils;

public class UserHelpInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help_info);
        setTitle(R.string.user_help_info_title);
    }

    @Override
    public void onClick(View v) {
        // Any view id outside the three bars falls through the switch and does nothing.
        switch (v.getId()) {

            case R.id.user_help_info_usage_bar:
                // The flag is static and is set before the launch, so it is already in place when
                // the usage screen is created.
                DeviceUsageHelpActivity.hideBackButton = true;
                CommonUtils.startActivity(this, DeviceUsageHelpActivity.class);
                break;
            case R.id.user_help_info_notice_bar:
                openHowtoInfo(3);
                break;
            case R.id.user_help_info_troubleshoot_bar:
                openHowtoInfo(4);
                break;
        }
    }

    /**
     * Puts the code in the "type" extra: the notice bar passes 3 and the troubleshooting bar
     * passes 4.
     */
    private void openHowtoInfo(int type) {
        Intent intent = new Intent(this, ShowHowtoInfoActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }


}
