/*
 * Lets the user enter hearing thresholds for both ears by hand and stores them as an imported
 * audiometry record. onCreate binds the two input panels and loads the patient account. A click
 * validates both panels and then asks for a case title in a dialog. Confirming that dialog builds
 * a HearingRecord from the patient, the logged-in doctor account, the current time and the panel
 * data, and adds it through UserManager.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.GridHearingInputPanel;
import com.welnotix.hearingtest.view.MessageDialog;

import java.util.Arrays;

public class HearingDataImportActivity extends BaseActivity implements View.OnClickListener {
    private GridHearingInputPanel leftEarPanel;
    private GridHearingInputPanel rightEarPanel;
    private RelativeLayout rootLayout;
    private UserAccount userAccount;

    /**
     * Builds the record from the patient account loaded in onCreate and the doctor account from
     * UserManager. The test date is stored in seconds: 12,345,000 ms becomes 12,345. The record is
     * marked as imported audiometry. After UserManager stores it, a fading tip is shown and the
     * screen closes.
     */
    private void saveRecord(String caseTitle) {
        HearingRecord record = new HearingRecord();

        record.setUserName(this.userAccount.getUserName());
        String message2 = "patient id before upload:" + this.userAccount.getUserId();
        record.setUserId(this.userAccount.getUserId());

        UserAccount doctor = UserManager.getInstance().getUserAccount();
        record.setDoctorName(doctor.getUserName());
        record.setDoctorId(doctor.getUserId());

        record.setTestDate((int) (CommonUtils.getCurrentTime() / 1000));
        record.setTestType(HearingRecord.TestType.AUDIOMETRY);

        record.setCaseTitle(caseTitle);
        record.setImported(true);
        float[] dataLeft = this.leftEarPanel.getInputData();
        float[] dataRight = this.rightEarPanel.getInputData();

        String message = "input data,left:" + Arrays.toString(dataLeft) + ",right:" + Arrays.toString(dataRight);

        // The status values read below come from this HearingParameter, built from the two panels'
        // float arrays.
        HearingParameter hp = new HearingParameter(dataLeft, dataRight, true);
        record.setHearingParameters(hp);

        HearingRecord.HearingStatus hsLeft = hp.getLeftStatus();
        HearingRecord.HearingStatus hsRight = hp.getRightStatus();
        HearingRecord.HearingStatus hsOverall = hp.getTotalStatus();

        String message1 = "generate record,left parameter:" + Arrays.toString(hp.getLeftEar()) + ",status:" + hsLeft + ",right parameter:" + Arrays.toString(hp.getRightEar()) + ",right status:" + hsRight + ",total status:" + hsOverall;

        UserManager.getInstance().addRecord(record);
        CommonUtils.showFadingTip(this.rootLayout, getString(R.string.data_upoad_success));
        finish();
    }

    /**
     * Binds both ear panels and the root layout used for the success tip; only the right panel
     * gets its title set here.
     */
    private void showBluetoothOffDialog() {
        this.leftEarPanel = findViewById(R.id.left_ear_container);
        this.rightEarPanel = findViewById(R.id.right_ear_container);
        this.rightEarPanel.setTitle(getString(R.string.hearing_test_row_right));
        this.rootLayout = findViewById(R.id.root_layout);
    }

    /**
     * Asks for a case title of at most 9 characters. Confirming closes the dialog and saves the
     * record under the entered text; cancelling only closes it.
     */
    private void showRestartDialog() {
        final MessageDialog dialog = new MessageDialog(this, R.layout.dialog_import_name);
        dialog.setContentLengthLimit(9);
        dialog.show();

        dialog.setContentText(getResources().getString(R.string.import_name_tips));
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                String caseTitle = dialog.getInputText();
                saveRecord(caseTitle);
            }
        });

        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
         // Both panels must report valid input before the title dialog opens; otherwise a short
         // toast (duration 0) asks for data.
         if (this.leftEarPanel.isInputValid() && this.rightEarPanel.isInputValid()) {
            showRestartDialog();
        } else {
            Toast.makeText(this, getString(R.string.empty_hearing_data_tips), 0).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hearing_data_import);
        setTitle(R.string.import_data_button);
        // Panels must be bound before onClick can validate them, and userAccount must be loaded
        // before saveRecord reads it.
        showBluetoothOffDialog();
        this.userAccount = UserManager.getInstance().getPatientAccount();
    }


}
