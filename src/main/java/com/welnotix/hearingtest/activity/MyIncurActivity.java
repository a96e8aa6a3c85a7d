/*
 * Shows a menu panel with rows for version check, help, feedback, terms and privacy, plus a row
 * showing the app version. Row clicks map by MenuItem ordinal either to other screens or to a
 * version check. The check result arrives as a NetworkEvent on the main thread and ends in either
 * a toast or an update dialog.
 */
package com.welnotix.hearingtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UpgradeManager;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.KeyValuePanel;
import com.welnotix.hearingtest.view.MessageDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyIncurActivity extends BaseActivity implements KeyValuePanel.RowClickListener{

    private KeyValuePanel panel;

    /**
     * Ordinals double as panel row indexes. APPVERSION (5) is only a value row and gets no click
     * listener.
     */
    private enum MenuItem{
        VERSION_CHECK,
        USE_HELP,
        FEEDBACK,
        USETERM,
        PRIVACY,
        APPVERSION
    }

    private void showHowtoInfo(int menuIndex )
    {
        Intent intent = new Intent(this,ShowHowtoInfoActivity.class);
        // Terms pass type 1 and privacy passes type 0, per onRowClick.
        intent.putExtra("type", menuIndex);
        startActivity(intent);
    }
    @Override
    public void onRowClick(int index) {

        String s = "click index:"+index;

        // Row 0 calls reportDeviceInfo, rows 1 and 2 open the help and feedback screens, and rows
        // 3 and 4 open ShowHowtoInfoActivity. Any other index does nothing.
        switch (index){
            case 0:
                reportDeviceInfo();
                break;
            case 1:
                CommonUtils.startActivity(MyIncurActivity.this,UserHelpInfoActivity.class);
                break;
            case 2:
                CommonUtils.startActivity(MyIncurActivity.this,FeedbackActivity.class);
                break;
            case 3:
                showHowtoInfo(1);
                break;
            case 4:
                showHowtoInfo(0);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_incur_wave);
        setTitle(R.string.menu_bar_incur_world);
        panel = findViewById(R.id.incur_key_value_panels);
        // The listener is registered only for rows 0 to 4, matching the switch in onRowClick.
        int[] indexes = new int[]{ MenuItem.VERSION_CHECK.ordinal(),
        MenuItem.USE_HELP.ordinal(),
        MenuItem.FEEDBACK.ordinal(),
                MenuItem.USETERM.ordinal(),
                MenuItem.PRIVACY.ordinal()
        };
        panel.setRowClickListener(indexes,this);

        String txt = getString(R.string.settings_app_version)+ CommonUtils.getVersionName(this);
        panel.setValueText(MenuItem.APPVERSION.ordinal(),txt);
    }


    /**
     * Overrides a handler declared by the base class. APP_UPGRADE reads its details from
     * upgradeManager; other events are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(NetworkEvent evt){
        switch (evt){
            case APP_UPGRADE:
                showUpdateDialog(upgradeManager.getAppUpgrade());
                break;
            case APP_SAME_VERSION:
                Toast.makeText(this,getString(R.string.settings_app_update_newest),Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    public void showUpdateDialog(final UpgradeManager.AppUpgradeInfo info) {
        // Only equality is checked, so any different version code, higher or lower, shows the
        // dialog.
        if(CommonUtils.getVersionCode(this) == info.getCode())
        {
            Toast.makeText(this,getString(R.string.settings_app_update_newest),Toast.LENGTH_SHORT).show();
            return;
        }

        final MessageDialog dialog = new MessageDialog(this,R.layout.upgrade_dialog);
        String line1head = getString(R.string.user_find_new_version);
        String line1 =line1head+info.getVersion();
        String sizestr = CommonUtils.formatSize(info.getSize());

        String s = "app size:"+info.getSize()+",in Mbytes:"+sizestr+"code:"+info.getCode()+",versionname:"+info.getVersion();

        String line2head = getString(R.string.user_app_size);
        String line2 = line2head+sizestr;
        // A blank line separates the version line from the size line.
        line1 +="\n\n";

        dialog.setContentText(line1 + line2);
        // The positive button starts downloading the APK from the info URL, with null as the
        // second argument, then closes the dialog; the negative button only closes it.
        dialog.setPositiveButton(R.string.quit_app, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApk(info.getUrl(),null);
                dialog.dismiss();
            }
        });

        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
