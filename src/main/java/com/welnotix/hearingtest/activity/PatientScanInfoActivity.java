/*
 * Shows the patient that the scan screen stored in UserManager. UserPanelFiller fills the shared
 * user panel, and a key-value panel gets the mobile number and hearing-loss type. Opening the
 * screen also registers the patient through UserManager.addPatient. The buttons lead either to the
 * disclaimer and then the hearing test, or to data import, and the records row opens
 * PatientRecordsActivity.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.service.UserPanelFiller;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.KeyValuePanel;
import com.welnotix.hearingtest.view.UserInfoPanel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientScanInfoActivity extends BaseActivity implements View.OnClickListener{
    private UserInfoPanel userInfoPanel;
    private KeyValuePanel keyValuePanel;

    private void initPatientInfo() {
        UserManager appManager = UserManager.getInstance();
        // Expects a patient account to be set already, as PatientScanActivity does before starting
        // this screen; a null account fails at getUserId.
        UserAccount account = appManager.getPatientAccount();
        String text = "get patient id:" + account.getUserId();
        userInfoPanel = findViewById(R.id.userInfoPanel);
        userInfoPanel.hideEditButton();

        UserPanelFiller filler = new UserPanelFiller(this);
        filler.fillUserInfo(account,userInfoPanel);

        keyValuePanel = findViewById(R.id.patientInfoPanel);

        // Rows are addressed by InfoItem ordinal: LOSS is 0, CONTACT is 1 and RECORDS is 2.
        // Reordering the enum therefore moves values to other rows.
        keyValuePanel.setValueText(InfoItem.CONTACT.ordinal(),account.getMobile());
        // The result of getHearingType().value() is used as a string resource id.
        keyValuePanel.setValueText(InfoItem.LOSS.ordinal(),getString(account.getHearingType().value()));

        // Only the RECORDS row responds to taps.
        int[] keyIds = {InfoItem.RECORDS.ordinal()};
        keyValuePanel.setRowClickListener(keyIds, new KeyValuePanel.RowClickListener() {
            @Override
            public void onRowClick(int index) {
                CommonUtils.startActivity(PatientScanInfoActivity.this,PatientRecordsActivity.class);
            }
        });

        // Runs on every creation of this screen, after the panels are filled.
        appManager.addPatient(account);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id){
            case R.id.btnStartTest:
                // The hearing test starts only from the disclaimer dialog's callback.
                showDisclaimerDlg((View vv)->{
                    CommonUtils.startActivity(PatientScanInfoActivity.this, MyHearingTestActivity.class);
                });
                break;
            case R.id.btnPatientManage:
                CommonUtils.startActivity(this,HearingDataImportActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_scan_info);
        setTitle(R.string.patientInfo);
        initPatientInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onStateChange(NetworkEvent event){
        switch (event){
            case USER_BIND:
                break;
        }
    }

    private enum InfoItem{
        LOSS,
        CONTACT,
        RECORDS
    }
}
