/*
 * Shows the signed-in user's profile on a key/value panel and offers a top-right button that opens
 * the patient scan screen. buildMetricianBean copies the account fields into a MetricianBean, and
 * onCreate writes them to panel rows by index. InfoItem's declaration order gives those row
 * indices, from NAME at 0 to DETAIL_ADDRESS at 7.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.MetricianBean;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.KeyValuePanel;

public class MetricianInfoActivity extends BaseActivity {
    private KeyValuePanel infoPanel;
    /**
     * Ordinals are panel row indices, so reordering these constants moves the address row and the
     * hidden row.
     */
    private enum InfoItem {
        NAME,
        AGE,
        GENDER,
        MOBILE,
        CERTIFICATION,
        COMPANY,
        ADDRESS,
        DETAIL_ADDRESS
    }
    private MetricianBean buildMetricianBean() {
        UserAccount account = UserManager.getInstance().getUserAccount();
        String name = account.getDisplayUserName();
        String mobile = account.getMobile();
        String company = account.getCompany();
        String address = account.getAddress();
        String age = account.getAge();
        UserAccount.GENDER gender = account.getGender();
        UserAccount.QUALIFICATION qualification = account.getQualification();
        // The constructor's argument order sets which getter returns which account field, so it
        // must match MetricianBean's parameter order.
        return new MetricianBean(name,age,gender,mobile,qualification,company,address);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_panel_layout);
        setTitle(R.string.user_profile);
        infoPanel = (KeyValuePanel) findViewById(R.id.info_panel);
        MetricianBean info = buildMetricianBean();
        // Gender and qualification hold string resource ids, which are resolved to text here.
        String gender = getString(info.getGender().value());
        String certification = getString(info.getCertification().value());
        // Array positions 0 to 5 fill rows NAME through COMPANY in order. Age gets its unit
        // appended, and row 5 (COMPANY) shows getServiceCenter().
        String valuePairs[] = {info.getName(),info.getAge()+getString(R.string.information_age_unit),
                gender,  info.getMobile(),
                certification,
                info.getServiceCenter()};
        for (int i = 0; i < valuePairs.length; i++) {
            infoPanel.setValueText(i,valuePairs[i]);
        }
        String address = info.getServiceAddress();
        // The address goes to row 6 (ADDRESS) with its hint hidden, and row 7 (DETAIL_ADDRESS) is
        // hidden completely.
        infoPanel.setValueText(InfoItem.ADDRESS.ordinal(), address);
        infoPanel.hideHint(InfoItem.ADDRESS.ordinal());
        infoPanel.hideRow(InfoItem.DETAIL_ADDRESS.ordinal());
        String str = "hide item:"+InfoItem.DETAIL_ADDRESS.ordinal();
        setRightMenuButton(R.drawable.ic_add_user_action, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.startActivity(MetricianInfoActivity.this, PatientScanActivity.class);
            }
        });
    }
}
