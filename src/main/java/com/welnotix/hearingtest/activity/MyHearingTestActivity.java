/*
 * Runs a twelve-step hearing test and draws each level it receives as a bar: six frequencies on
 * the left ear, then six on the right. The device sends levels as DB_RCV events. onDbReceived
 * accepts only the reading whose combined index matches targetFreqIndex, then replaces or adds the
 * bar through addBarEntry. The confirm button stores currentDb into testValues and asks the device
 * for the next frequency. The chart starts with one data set of six zero-height placeholder bars
 * and later gains a left-ear set and then a right-ear set; every bar count subtracts the six
 * placeholders. After the twelfth value the report dialog collects a name and saveRecord turns
 * testValues into a HearingRecord.
 */
package com.welnotix.hearingtest.activity;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.model.UserAccount;
import com.welnotix.hearingtest.util.ChartStyler;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.ColoredBarDataSet;
import com.welnotix.hearingtest.view.MessageDialog;
import com.welnotix.params_compute.EarSide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyHearingTestActivity extends BaseActivity  implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between two accepted button presses, checked by isDebounced.
     */
    private int debounceMillis =800;
    private BarChart barChart;
    private BarData barData;

    /**
     * Confirmed dB values in test order: indexes 0 to 5 are the left ear and 6 to 11 the right
     * ear. Its size decides the next frequency, the ear and targetFreqIndex.
     */
    private List<Float> testValues = new ArrayList();
    /**
     * Latest level accepted from the device for the frequency under test. It is reset to -20 after
     * a confirm or an undo, and the next reading is compared with it to detect a repeated value.
     */
    private float currentDb;
    /**
     * Set once the first tone has been requested, either by the start dialog or by the first press
     * of either answer button.
     */
    private boolean testStarted=false;
    /**
     * Remembers which answer button was pressed last; it is used only to pick the toast text in
     * showSameValueToast.
     */
    private boolean leftSelected = true;
    /**
     * Combined index 0 to 11 (the right ear adds 6) of the only frequency whose readings are
     * accepted. It equals testValues.size() after each confirm or undo.
     */
    private int targetFreqIndex=0;
    private EarSide currentEar;
    /**
     * Frequency and ear stored by updateEarState before the tutorial opens, so submitToDevice can
     * request the same tone again on return.
     */
    private int freqIndex=0;
    private HearingBleManager device;
    private MessageDialog dialog;
    private long lastClickTime=0;

    /**
     * Set just before the tutorial opens so that the next onPause neither stops test mode nor
     * finishes; onPause then clears it.
     */
    private boolean ignorePause =false;

    //除重避免按钮连续点击
    private boolean isDebounced(){
        // Returns true (press ignored) when less than debounceMillis has passed since the last
        // accepted press. Ignored presses leave lastClickTime unchanged, so the window is always
        // measured from the last accepted press.
        long curTime = System.currentTimeMillis();
        if(curTime - lastClickTime < debounceMillis){
            return true;
        }
        lastClickTime = curTime;
        return false;
    }

    /**
     * A new data set is needed for the first left-ear bar (no real bars, only the placeholder set)
     * and for the first right-ear bar (six real bars, with the placeholder and left sets present).
     * Every other bar extends the last set.
     */
    private boolean needNewDataSet(){
        int barNumber = getBarCount();
        int dataSetNo = getDataSetCount();

        String s = "in needNewDataSet,bar count:"+barNumber+"datasetno:"+dataSetNo;

        if(barNumber == 0 && dataSetNo==1){
            return true;
        }

        return barNumber == 6 && dataSetNo ==2;
    }

    /**
     * Removes the newest bar of the last data set, which is the bar currently being adjusted.
     * Nothing happens when the chart has no data or no such set.
     */
    private void removeLastEntry(){

        String s = "remove last entry, parameter size:"+testValues.size();

        //删除最后一个entry. 1)移除，2）更新
        BarData data= barChart.getData();
        if(data != null){
            int lastDataSetNo = data.getDataSetCount()-1;
            IBarDataSet d= data.getDataSetByIndex(lastDataSetNo);
            if(d != null){
                int count = d.getEntryCount();
                // Bars sit at x = position + 0.5, so the lookup asks for the entry closest to x =
                // count - 1.
                data.removeEntry(d.getEntryForXValue(count-1,Float.NaN),lastDataSetNo);
                barChart.notifyDataSetChanged();
                barChart.invalidate();
            }
        }
    }

    private void submitToDevice(){
        // Requests again the tone stored by updateEarState; it runs when the tutorial returns with
        // request code 131.
        device.requestFrequency(freqIndex, currentEar);
    }

    private void updateEarState(){
        // Example: with 8 values stored, freqIndex is 8 % 6 = 2 and the ear is RIGHT.
        freqIndex = testValues.size() % 6;
        currentEar = testValues.size()>=6? EarSide.RIGHT : EarSide.LEFT;
    }

    private void showReportDialog(){


        // Shown after the twelfth confirm. It suggests a name built from a prefix and a timestamp,
        // and its back key is intercepted below.
        dialog = new MessageDialog(MyHearingTestActivity.this,R.layout.input_dialog);
        dialog.show();
        dialog.setContentText(getResources().getString(R.string.report_no_tip ));
        dialog.setSingleButtonText(getString(R.string.page_4_ok));
        dialog.setInputHint(getString(R.string.report_name_prefix) + CommonUtils.getTimestampString());
        dialog.setSingleButtonListener(v->{
                    String reportName = dialog.getInputText();
                    String s = "input report name:"+reportName;
                    // An empty input falls back to the suggested hint, so the record always gets a
                    // non-empty title on this path.
                    if(reportName.length() ==0){
                        reportName = dialog.getInputHint();
                    }
                    finishWithReport(reportName);
                    dialog.dismiss();
                    finish();
        });


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    // Back in the report dialog opens a confirmation. Yes saves with an empty
                    // title, for which saveRecord generates one; no returns to
                    // MyDeviceMainActivity in a new task without saving.
                    MessageDialog exitDlg= new MessageDialog(MyHearingTestActivity.this,R.layout.dialog);
                    exitDlg.setContentText(MyHearingTestActivity.this.getString(R.string.exit_test_again));
                    exitDlg.setNoticeText(MyHearingTestActivity.this.getString(R.string.text_tip));
                    exitDlg.setPositiveButton(R.string.text_yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            finishWithReport("");
                            exitDlg.dismiss();
                            finish();
                        }
                    });
                    exitDlg.setNegativeButton(R.string.text_no, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            CommonUtils.startActivityNewTask(MyHearingTestActivity.this,MyDeviceMainActivity.class);
                            exitDlg.dismiss();
                            finish();
                        }
                    });

                    exitDlg.show();
                    // Consuming the key keeps the report dialog open behind the confirmation.
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Shown when the device reports TEST_MODE. Its button requests the first tone (left ear,
     * frequency 0) and marks the test as started, so the answer buttons stop acting as start
     * buttons.
     */
    private void showStartDialog(){
        MessageDialog dialog = new MessageDialog(this,R.layout.audiogram_dialog);
        dialog.setSingleButtonText(getString(R.string.hint_i_know));
        dialog.setContentText(getString(R.string.hearing_test_start));
        dialog.setNoticeText(getString(R.string.text_notice));
        dialog.setSingleButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                device.requestFrequency(0,EarSide.LEFT);
                testStarted=true;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void onDbReceived(){

        //根据device送过来的参数的频率和声道，判断是否需要更新，如果不对则否.

        HearingBleManager.ToneReading reading = device.getChannelReading();
        // The reading is taken from the device's shared state when the DB_RCV event arrives.
        int f = reading.getFreqIndex();
        EarSide ear = reading.getChannel();
        float db = reading.getDb();

        // right-ear frequencies follow the six left-ear ones
        int freqIndex = ear==EarSide.RIGHT ? f+6: f;
        int parameterSize = getBarCount();

        String s = "freq index, got freq index from device:" +freqIndex +",total bar"+parameterSize+",target freq:"+targetFreqIndex;
        // Readings for any other frequency, for example a late one for the previous tone, are
        // dropped.
        if(freqIndex == targetFreqIndex){

            s = "remove last entry, parameter size"+parameterSize+",freq index:"+freqIndex+",db value:"+db+",currentdb:"+currentDb;
            // a bar for this frequency already exists, replace it
            if(parameterSize != freqIndex) {
                // Example: with targetFreqIndex 7, a first reading finds 7 bars (indexes 0 to 6)
                // and only adds one; a later reading finds 8 bars and first removes the bar for
                // index 7.
                removeLastEntry();
            }
            addBarEntry(db);
            //达到最大音量，提示。
            showSameValueToast(db);
            // Updated after the toast check, so showSameValueToast compares the new reading with
            // the previous one.
            currentDb = db;
        }
    }

    /**
     * The flag is inverted: true disables the three answer buttons and false enables them.
     * onCreate disables them until the device reports TEST_MODE.
     */
    private void setButtonsEnabled(boolean flag){
        ((Button)findViewById(R.id.btn_good_ok)).setEnabled(!flag);
        ((Button)findViewById(R.id.btn_confirm)).setEnabled(!flag);
        ((Button)findViewById(R.id.btn_oh_damn)).setEnabled(!flag);
    }

    /**
     * Called with false for the left-ear phase and with true when the right ear begins. True
     * selects the right label and swaps which ImageView receives each drawable.
     */
    private void updateEarIcons(boolean isLeft){
        TextView tvLeft=((TextView) findViewById(R.id.tv_ear_left));
        TextView tvRight=((TextView) findViewById(R.id.tv_ear_right));
        ImageView ivLeft=((ImageView) findViewById(R.id.iv_ear_left));
        ImageView ivRight=((ImageView) findViewById(R.id.iv_ear_right));

        tvLeft.setSelected(!isLeft);
        tvRight.setSelected(isLeft);

        Glide.with(this).load((Integer) (isLeft? R.drawable.ear_left_big:R.drawable.ear_right_active)).fitCenter().into(isLeft? ivRight:ivLeft);
        Glide.with(this).load((Integer) (isLeft? R.drawable.ear_right_active:R.drawable.ear_left_big)).centerCrop().into(isLeft? ivLeft:ivRight);
    }

    /**
     * Opens the questionnaire first and then builds and stores the record; every caller finishes
     * this activity afterwards.
     */
    private void finishWithReport(String title){

        CommonUtils.startActivity(MyHearingTestActivity.this, QuestionaireActivity.class);

        saveRecord(title);
    }

    /**
     * Asks UserManager to fetch records; it is called once from onCreate.
     */
    private void stopDevice2(){
        UserManager.getInstance().fetchRecords();
    }

    /**
     * Counts real bars over all data sets. Example: a placeholder set of 6, a left set of 6 and a
     * right set of 2 give 14 - 6 = 8. Returns 0 when the chart has no data.
     */
    private int getBarCount() {
        BarData data = barChart.getData();

        int nparameters = 0;
        if(data != null){
            int lastDataSet = data.getDataSetCount()-1;
            int i;
            for(i=0;i<=lastDataSet;i++){
                IBarDataSet d = data.getDataSetByIndex(i);
                nparameters += d.getEntryCount();
            }

            nparameters -= 6;//reduce the illusion bar;
        }

        return nparameters;
    }

    private int getDataSetCount(){
        BarData data = barChart.getData();
        int no;
        if(data!=null){
            no = data.getDataSetCount();
        }else{
            no=0;
        }
        return no;
    }

    /**
     * The flag is inverted: true hides the last data set and false shows it. After the sixth
     * confirm the last set is the left-ear set, so true hides the left bars before any right bar
     * exists. The undo path passes false to show them again. Chart data must not be null here.
     */
    public void setLeftBarVisible(boolean visible) {


        BarData data = barChart.getData();
        int lastDataSet = data.getDataSetCount()-1;
        String s = "freq index,bar data sets:"+data.getDataSetCount() +",left data set index:"+lastDataSet;
        IBarDataSet d= data.getDataSetByIndex(lastDataSet);
        if(d!=null){
            d.setVisible(!visible);
            data.notifyDataChanged();
            barChart.notifyDataSetChanged();
            barChart.invalidate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 131 is the request code used when the tutorial is opened from the title menu; on return
        // the saved tone is requested again.
        if(requestCode == 131){
            submitToDevice();
        }
    }

    @Override
    public void onBackPressed(){
        MessageDialog dialog = new MessageDialog(this,R.layout.dialog);
        dialog.setContentText(getString(R.string.hearing_test_start));
        dialog.setNoticeText(getString(R.string.text_tip));
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.user_help_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.btn_louder:
                // Undo step: drops the last bar and the last confirmed value, then retargets and
                // requests that frequency again. Example: with 3 values stored, one is removed,
                // targetFreqIndex becomes 2 and left-ear frequency 2 is requested.
                if(!isDebounced()){

                    currentDb=-20;

                    if(testValues.size()>0 ) {
                        removeLastEntry();
                        testValues.remove(testValues.size() - 1);
                        int freqIndex = testValues.size() % 6;

                        targetFreqIndex = testValues.size();
                        EarSide ear = testValues.size()>=6? EarSide.RIGHT : EarSide.LEFT;
                        String s = "freq index,reset, target freq index:" + targetFreqIndex + ",list size:" + testValues.size();

                        // A size of 5 means the undo stepped back from the right ear to the left.
                        // The right-ear data set is removed if it exists (more than the
                        // placeholder and left sets), the left icons return and the left set is
                        // shown again.
                        if(testValues.size()==5) {
                            s="reset, total bar count:"+getBarCount()+",data set:"+getDataSetCount();
                            if(getDataSetCount()>2) {
                                showRestartDialog();
                            }
                            updateEarIcons(false);
                            setLeftBarVisible(false);



                        }
                        device.requestFrequency(freqIndex, ear);
                    }
                }
                break;

            case R.id.btn_good_ok:

                // Before the test starts, either answer button requests the first tone. Afterwards
                // good_ok switches the device algorithm on and oh_damn switches it off, and each
                // notes the choice for the toast text.
                if(!isDebounced()) {

                    if (!testStarted) {
                        device.requestFrequency(0, EarSide.LEFT);
                        testStarted = true;
                    }else{
                        device.setAlgorithmEnabled(true);
                        leftSelected=true;
                    }
                }
                break;

            case R.id.btn_oh_damn:
                if(!isDebounced()) {

                    if (!testStarted) {

                        device.requestFrequency(0, EarSide.LEFT);
                        testStarted = true;
                    }else{

                        device.setAlgorithmEnabled(false);
                        leftSelected=false;
                    }
                }

                break;

            case R.id.btn_confirm:
                if(!isDebounced()) {

                    // Once twelve values are held, further confirms are ignored.
                    if (testValues.size() >= 12) {
                        return;
                    }

                    // Stores the last accepted level. If no reading came since the previous
                    // confirm or undo, this is -20, or 0 before any reading.
                    testValues.add(currentDb);
                    currentDb = -20;

                    // Example: after the seventh value, freqIndex is 7 % 6 = 1, the target is 7
                    // and the ear is RIGHT.
                    int freqIndex = testValues.size() % 6;

                    targetFreqIndex = testValues.size();
                    EarSide ear = testValues.size() >= 6 ? EarSide.RIGHT : EarSide.LEFT;
                    String s = "freq index, confirm target freq" + targetFreqIndex + ",list size:" + testValues.size();

                    // At six values the left ear is done: the icons switch, the left bars are
                    // hidden and the right ear's first frequency (6 % 6 = 0) is requested.
                    if (testValues.size() == 6) {
                        updateEarIcons(true);
                        setLeftBarVisible(true);
                        device.requestFrequency(freqIndex, ear);

                    } else if (testValues.size() == 12) {

                        // At twelve values test mode stops, no tone is requested and the report
                        // dialog collects a name.
                        device.stopTestMode();
                        showReportDialog();
                    } else {
                        device.requestFrequency(freqIndex, ear);
                    }
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity_hearing_test);
        setTitle(R.string.my_hearing_test);

        barChart = (BarChart) findViewById(R.id.chart);
        // The initial data holds six zero-height bars, which getBarCount always discounts.
        barData = showBluetoothOffDialog();
        barChart.setData(barData);
        ChartStyler.styleBarChart(barChart);

        device = HearingBleManager.getInstance();

        // The answer buttons stay disabled until TEST_MODE arrives.
        setButtonsEnabled(true);

        // The TEST_MODE event that follows this call triggers the start dialog.
        device.startTestMode();
        stopDevice2();
        updateEarIcons(false);

        // With device data the back button opens showExitDialog; without it the back button is
        // hidden.
        if(device.hasDeviceData()) {
            setBackButton(0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showExitDialog();
                }
            });
        }else{
            hideBackButton();
        }
        setTitleRightMenuClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are set before leaving, so onPause keeps the test alive and
                // onActivityResult can resume the same tone.
                ignorePause=true;
                updateEarState();
                CommonUtils.startActivityForResult(MyHearingTestActivity.this,HearingTutorialActivity.class,131);
            }
        });

    }

    @Override
    protected void onPause(){
        super.onPause();
        // Leaving the screen any other way stops test mode and ends the activity, so an
        // interrupted test restarts from the beginning.
        if(!ignorePause) {
            if (device != null) {
                device.stopTestMode();
            }
            finish();
        }else{
            ignorePause=false;
        }
    }

    /**
     * Delivered on the main thread, so the handlers can update the chart and dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(HearingBleManager.DeviceState state){
        switch (state){
            case DB_RCV:
                onDbReceived();
                break;

            case TEST_MODE:
                // The start dialog is shown only while this activity is in front.
                if(isTopActivity()){
                    String s = "freq index,bar sets begin:" + getDataSetCount();
                    setButtonsEnabled(false);
                    showStartDialog();
                }
                break;
        }
    }

    /**
     * Builds the initial chart data: one set of six zero-height bars at x 0.5 to 5.5 with bar
     * width 0.5, occupying the six frequency positions before any reading.
     */
    public BarData showBluetoothOffDialog() {

        BarData data = new BarData();

        List<BarEntry> entries = new ArrayList();

        float[] f = new float[]{0,0,0,0,0,0};
        for(int i=0;i<f.length;i++) {
            entries.add(new BarEntry(i + 0.5f, f[i]));
        }

        BarDataSet coloredBarDataSet = new ColoredBarDataSet
                (entries, "");
        coloredBarDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        coloredBarDataSet.setColor(Color.parseColor("#FF7B59A3"));
        coloredBarDataSet.setDrawValues(false);
        coloredBarDataSet.setValueTextSize(10f);

        data.addDataSet(coloredBarDataSet);
        data.setBarWidth(0.5f);

        return data;

    }

    /**
     * Removes the last data set without showing any dialog; the undo path uses it to drop the
     * right-ear set.
     */
    public void showRestartDialog() {
        BarData data = barChart.getData();
        if(data!=null){
            data.removeDataSet(data.getDataSetCount()-1);
        }

    }

    /**
     * Shows the left or right maximum toast when a reading equals the previous accepted level. The
     * message depends on the last answer button, not on the ear.
     */
    private void showSameValueToast(float db){
        if(currentDb==db) {
            Toast.makeText(this, getString(leftSelected ? R.string.hearing_test_left_max : R.string.hearing_test_right_max), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Either starts a new data set with its first bar at x 0.5, or appends to the last set at x =
     * testValues.size() % 6 + 0.5. Example: with 8 values stored, the bar goes to x 2.5 in the
     * right-ear set.
     */
    private void addBarEntry(float db){
        BarData data;

        if(needNewDataSet()){
            String s = "freq index,add new data set, set count:"+getDataSetCount();
            List<BarEntry> entries = new ArrayList();
            entries.add (new BarEntry(0.5f, db));

            BarDataSet coloredBarDataSet = new ColoredBarDataSet
                    (entries, "");
            coloredBarDataSet.setColors(new int[]{getResources().getColor(R.color.hear_test_left_bar)});
            coloredBarDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            coloredBarDataSet.setDrawValues(false);
            coloredBarDataSet.setValueTextSize(10f);

            data = barChart.getData();
            data.addDataSet(coloredBarDataSet);

        }else{
            data = barChart.getData();
            int currentFreqIndex = data.getDataSetCount()-1;
            data.addEntry(new BarEntry(testValues.size()%6+0.5f,db),currentFreqIndex);
        }

        data.notifyDataChanged();
        barChart.notifyDataSetChanged();
        barChart.invalidate();

    }

    /**
     * A doctor's test goes on the patient account with the doctor's id and name, typed AUDIOMETRY,
     * or TRIAL when there is no patient account. Other users get a USER test on their own account.
     * Without an account only the logged-in user's name is stored.
     */
    private void saveRecord(String title){
        HearingRecord record = new HearingRecord();
        UserManager manager = UserManager.getInstance();
        UserAccount user = manager.getUserAccount();
        UserAccount account=null;
        if(user.isDoctor()){
            account = manager.getPatientAccount();
            record.setDoctorId(user.getUserId());
            record.setDoctorName(user.getUserName());
            record.setTestType(account == null ? HearingRecord.TestType.TRIAL : HearingRecord.TestType.AUDIOMETRY);
        }else{
            account = user;
            record.setTestType(HearingRecord.TestType.USER);
        }

        record.setImported(false);
        if(account != null){
            record.setUserId(account.getUserId());
            record.setUserName(account.getUserName());
        }else{
            record.setUserName(user.getUserName());
        }

        String s = "test values size:"+testValues.size()+",value:"+ Arrays.toString(testValues.toArray());
        float[] left = new float[6];
        float[] right = new float[6];

        // Needs all twelve values; this path is reached only after the twelfth confirm.
        for(int i=0;i<6;i++) {
            left[i] = testValues.get(i);
            right[i] = testValues.get(i + 6);
        }
        HearingParameter hp =new HearingParameter(left,right,false);
        record.setHearingParameters(hp);

        // The test date is the current time divided by 1000 and cast to int.
        record.setTestDate((int) (CommonUtils.getCurrentTime()/1000));

        HearingRecord.HearingStatus leftStatus = hp.getLeftStatus();
        HearingRecord.HearingStatus rightStatus = hp.getRightStatus();
        HearingRecord.HearingStatus totalStatus = hp.getTotalStatus();

        s = "generate record,left parameter:"+Arrays.toString(hp.getLeftEar())+",status:"+leftStatus+",right parameter:"+Arrays.toString(hp.getRightEar())+",right status:"+rightStatus+",total status:"+totalStatus;

        s="generate record,title:"+title;
        // An empty title, which comes from the back-key exit, becomes "INCU" followed by the first
        // six characters of the current time value, ten characters in all.
        if(title.equals("")){
            title = ("INCU"+CommonUtils.getCurrentTime()).substring(0,10);
            s = "random title:"+title;
        }
        record.setCaseTitle(title);
        // The record becomes UserManager's current record, which MyTestResultActivity reads.
        manager.setCurrentRecord(record);
        record.dumpRecordInfo();
    }

}
