/*
 * Shows one hearing record, passed as JSON in the "record" intent extra and parsed with Gson, with
 * an info panel and a two-ear chart, and lets the user apply the record to the connected aid.
 * onCreate runs initViews, which parses the record and then fills the panel and the chart. The
 * chart holds the left ear as data set 0 and the right ear as data set 1, and selectEar shows one
 * at a time. EventBus device events dismiss messageDlg and show a hint on PROFILE_UPDATE, and call
 * stopDevice on PARAMETER_UPDATRED.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.Gson;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.HearingBleManager.DeviceState;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.util.ChartStyler;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.KeyValuePanel;
import com.welnotix.hearingtest.view.MessageDialog;
import com.welnotix.hearingtest.view.TargetZoneLineChart;

import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyHearingRecordChartActivity extends BaseActivity implements OnClickListener {

    private TargetZoneLineChart chart;
    private HearingRecord record;

    private TextView leftStatusText;
    private TextView rightStatusText;
    private LineData lineData;

    /**
     * Each constant's ordinal is the row index passed to KeyValuePanel.setValueText, so reordering
     * the constants moves values between rows.
     */
    private enum RecordField {
        STATUS,
        METRICIAN,
        DATE,
        TESTED_GUY,
        RECORD_TYPE
    }

    private void selectEar(boolean isRight) {
        // isRight true hides data set 0 and shows data set 1; false does the opposite. The status
        // label of the chosen ear is then filled in.
        findViewById(R.id.under_line_left).setVisibility(isRight ? 4 : 0);
        findViewById(R.id.under_line_right).setVisibility(isRight ? 0 : 4);
        findViewById(R.id.tv_loss_type_left).setVisibility(isRight ? 4 : 0);
        findViewById(R.id.tv_loss_type_right).setVisibility(isRight ? 0 : 4);
        ((ILineDataSet) this.chart.getLineData().getDataSets().get(isRight ? 0 : 1)).setVisible(false);
        ((ILineDataSet) this.chart.getLineData().getDataSets().get(isRight ? 1 : 0)).setVisible(true);
        this.chart.invalidate();
        if (isRight) {
            this.rightStatusText.setText(getString(this.record.getRightStatus().getStringResource()));
            this.rightStatusText.setTextColor(this.record.getRightStatus().getTextColor());
            return;
        }
        this.leftStatusText.setText(getString(this.record.getLeftStatus().getStringResource()));
        this.leftStatusText.setTextColor(this.record.getLeftStatus().getTextColor());
    }

    private void initViews() {
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.popup_toast);
        setRightMenuButton(R.drawable.ic_device_home, new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHearingRecordChartActivity.this.finish();
                // Finishes this screen and reopens the device main screen as a new task.
                CommonUtils.startActivityNewTask(MyHearingRecordChartActivity.this, MyDeviceMainActivity.class);
            }
        });
        String recordJson = getIntent().getStringExtra("record");
        // Everything below reads this parsed record, so the extra must hold a HearingRecord JSON.
        this.record = new Gson().fromJson(recordJson, HearingRecord.class);
        setTitleText(this.record.getRecordTitle());
        showInfoPanel();
        initChart();
        // The apply button is disabled if the aid is not connected when the screen opens; no event
        // here re-enables it.
        if (!HearingBleManager.getInstance().isConnected()) {
            findViewById(R.id.btn_bottom).setEnabled(false);
        }
    }

    private void initChart() {
        this.leftStatusText = (TextView) findViewById(R.id.tv_loss_type_left);
        this.rightStatusText = (TextView) findViewById(R.id.tv_loss_type_right);
        this.leftStatusText.setText(getString(this.record.getLeftStatus().getStringResource()));
        this.leftStatusText.setTextColor(this.record.getLeftStatus().getTextColor());
        // The right label gets only its colour here; its text is set when selectEar(true) runs.
        this.rightStatusText.setTextColor(this.record.getRightStatus().getTextColor());
        this.chart = (TargetZoneLineChart) findViewById(R.id.hearing_chart);
        this.lineData = new LineData();
        this.chart.setData(this.lineData);
        String message = "left ear data:" + Arrays.toString(this.record.getLeftParameters()) + ",right ear:" + Arrays.toString(this.record.getRightparameters());
        // setupTargetChart adds both ear sets; hiding set 1 makes the left ear the initial view,
        // matching the left status label filled above.
        ChartStyler.setupTargetChart(this.record, this.chart, this);
        ((ILineDataSet) this.chart.getLineData().getDataSets().get(1)).setVisible(false);
        ChartStyler.styleLineChart(this.chart);
    }

    private void showInfoPanel() {
        KeyValuePanel panel = (KeyValuePanel) findViewById(R.id.record_info);
        panel.setValueText(RecordField.STATUS.ordinal(), getString(this.record.getHearingStatus().getStringResource()));
        panel.setValueText(RecordField.METRICIAN.ordinal(), this.record.getDisplayDoctorName());
        panel.setValueText(RecordField.DATE.ordinal(), this.record.getTestTimeDay());
        panel.setValueText(RecordField.TESTED_GUY.ordinal(), this.record.getDisplayUserName());
        panel.setValueText(RecordField.RECORD_TYPE.ordinal(), getString(this.record.isImported() ? R.string.record_imported : R.string.record_tested));
    }

    private void confirmApplyRecord() {
        final MessageDialog md = new MessageDialog(this, R.layout.dialog_message_layout);
        md.setContentText(getString(R.string.apply_record_confirm));
        md.setOnPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                md.dismiss();
                // The record's parameters are sent first and the loading dialog shown after;
                // PARAMETER_UPDATRED in onStateChange later calls stopDevice.
                MyHearingRecordChartActivity.this.sendParameter2Aid(MyHearingRecordChartActivity.this.record);
                MyHearingRecordChartActivity.this.showLoadingDialog();
            }
        });
        md.setOnNegativeListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                md.dismiss();
            }
        });
        md.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bottom:
                confirmApplyRecord();
                return;
            case R.id.left_ear:
                selectEar(false);
                return;
            case R.id.right_ear:
                selectEar(true);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_record_chart);
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(DeviceState state) {
        switch (state) {
            case PROFILE_UPDATE:
                // A profile update closes the inherited message dialog and shows a hint.
                this.messageDlg.dismiss();
                showTopHint();
                return;
            case PARAMETER_UPDATRED:
                stopDevice();
                return;
            default:
                return;
        }
    }
}
