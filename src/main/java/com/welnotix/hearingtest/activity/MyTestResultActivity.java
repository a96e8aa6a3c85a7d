/*
 * Shows the current hearing record as a line chart with one data set per ear and a status text for
 * each ear, and lets the user send the parameters to the hearing aid. onCreate loads the record,
 * fills the titles and statuses, has ChartStyler build the chart and then shows the left ear; the
 * ear tabs switch between the two data sets. Loading calls sendParameter2Aid and shows a loading
 * dialog. The device answers with events: PROFILE_UPDATE dismisses messageDlg, switches to
 * hearing-aid mode and offers a return to the device screen.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.util.ChartStyler;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.MessageDialog;
import com.welnotix.hearingtest.view.TargetZoneLineChart;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTestResultActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleView2;
    private TargetZoneLineChart lineChart;
    private LineData chartData;
    /**
     * When true, the screen shows random sample values instead of the current record.
     */
    private boolean sampleMode=false;
    private HearingRecord record;
    private TextView leftStatusView;
    private TextView rightStatusView;

    private void loadRecord(){

        sendParameter2Aid(UserManager.getInstance().getCurrentRecord());
        showLoadingDialog();
    }

    /**
     * Left mode shows data set 0, the left status and the ok-zone divider; right mode shows data
     * set 1 and the other divider. It needs two data sets from ChartStyler.setupTargetChart and
     * the status views from bindStatusViews.
     */
    private void setChartMode(boolean isLeft){
        findViewById(R.id.divider_zone).setVisibility(isLeft ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.divider_ok_zone).setVisibility(isLeft ? View.VISIBLE : View.INVISIBLE);

        TextView leftTv = findViewById(R.id.tv_ear_left);
        TextView rightTv = findViewById(R.id.tv_ear_right);
        if(isLeft) {
            leftTv.setSelected(true);
            rightTv.setSelected(false);
            leftStatusView.setVisibility(View.VISIBLE);
            rightStatusView.setVisibility(View.INVISIBLE);

            leftTv.getPaint().setFakeBoldText(true);
            rightTv.getPaint().setFakeBoldText(false);
        }else{
            leftTv.setSelected(false);
            rightTv.setSelected(true);
            leftStatusView.setVisibility(View.INVISIBLE);
            rightStatusView.setVisibility(View.VISIBLE);

            leftTv.getPaint().setFakeBoldText(false);
            rightTv.getPaint().setFakeBoldText(true);
        }
        ((ILineDataSet)(lineChart.getLineData().getDataSets().get(0))).setVisible(isLeft);
        ((ILineDataSet)(lineChart.getLineData().getDataSets().get(1))).setVisible(!isLeft);
        lineChart.invalidate();
    }

    /**
     * Returns a random sample record in sample mode, otherwise the record UserManager holds as
     * current.
     */
    private HearingRecord showBluetoothOffDialog() {

        if(sampleMode) {
            return createSampleRecord();
        }else{
            return UserManager.getInstance().getCurrentRecord();
        }
    }

    private String showRestartDialog() {

        String title= record.getCaseTitle();
        // An empty case title falls back to the generic hearing-test title string.
        if(title.equals("")){
            title = getString(R.string.hearing_test_title);
        }
        return title;
    }

    private HearingRecord createSampleRecord(){
        float[] parameters={10,21.5f,30.4f,50,70.8f,90.9f,66,55.4f,21.4f,70};
        HearingRecord record = new HearingRecord();
        float left[] = new float[6];
        float right[] = new float[6];

        for(int i=0;i<6;i++){
            // Math.random() * 10 lies in [0, 10), so the index is 0 to 9; each ear and each
            // position draws independently.
            left[i] = parameters[(int)(Math.random()*10)];
            right[i] = parameters[(int)(Math.random()*10)];
        }

        record.setLeftParameters(left);
        record.setRightparameters(right);

        return record;
    }

    /**
     * Switches the device into hearing-aid mode only if it is not already in it.
     */
    private void startDeviceIfNeeded(){
        HearingBleManager device = HearingBleManager.getInstance();
        if(!device.isHearingAid()){
            device.setHearingAidMode(true);
        }
    }

    private void bindStatusViews(){
        leftStatusView = findViewById(R.id.tv_zone_left);
        rightStatusView = findViewById(R.id.tv_zone_right);
        // Needs record to be set first; texts and colors come from each ear's status.
        leftStatusView.setText(getString(record.getLeftStatus().getStringResource()));
        leftStatusView.setTextColor(record.getLeftStatus().getTextColor());
        rightStatusView.setTextColor(record.getRightStatus().getTextColor());
        rightStatusView.setText(getString(record.getRightStatus().getStringResource()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_load_to_device:
                loadRecord();

                break;
            case R.id.ll_ear_left:
                setChartMode(true);

                break;
            case R.id.ll_ear_right:
                setChartMode(false);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_test_result);
        titleView2  = findViewById(R.id.tv_title2);
        lineChart  = findViewById(R.id.chart);

        chartData = new LineData();
        lineChart.setData(chartData);

        record= showBluetoothOffDialog();
        setTitleText(showRestartDialog());
        String str =String.format(getResources().getString(R.string.medical_list_user),record.getDisplayUserName());

        setRightMenuButton(R.drawable.mine_header_device_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination depends on iswebviewopen(); it opens as a new task and this
                // screen finishes.
                Class cls = iswebviewopen()? PatientScanInfoActivity.class: MyDeviceMainActivity.class;
                CommonUtils.startActivityNewTask(MyTestResultActivity.this,cls);
                finish();
            }
        });
        HearingBleManager device = HearingBleManager.getInstance();
        // The right menu is shown, and below the back button hidden, only when the device holds no
        // data.
        if(!device.hasDeviceData())
        {
            super.setRightMenuVisible(true);
        }

        titleView2.setText(str);

        // The order matters: the status views and the two data sets must exist before setChartMode
        // reads them.
        bindStatusViews();
        ChartStyler.setupTargetChart(record,lineChart,this );
        setChartMode(true);
        ChartStyler.styleLineChart(lineChart);

        if(!device.hasDeviceData()) {
            hideBackButton();
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(HearingBleManager.DeviceState state){
        switch (state){

            // PARAMETER_UPDATRED only calls stopDevice.
            case PARAMETER_UPDATRED:
                stopDevice();
                break;

            case PROFILE_UPDATE:
                // Dismisses messageDlg, shows the top hint and ensures hearing-aid mode before
                // confirming the update.
                messageDlg.dismiss();
                showTopHint();
                startDeviceIfNeeded();

                MessageDialog dialog = new MessageDialog(this,R.layout.audiogram_dialog);
                dialog.setContentText(getString(R.string.hearing_test_result_hearingparameter_updated));
                dialog.setNoticeText(getString(R.string.notice_parameters_updated));
                dialog.setSingleButtonText(getString(R.string.page_4_ok));
                dialog.setSingleButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK opens the device main screen and closes this result screen.
                        dialog.dismiss();
                        CommonUtils.startActivity(MyTestResultActivity.this,MyDeviceMainActivity.class);
                        finish();
                    }
                });
                dialog.show();
                break;
        }
    }
}
