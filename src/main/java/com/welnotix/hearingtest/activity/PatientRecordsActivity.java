/*
 * Lists a patient's hearing records and opens a chart for the one tapped. With useMockData false,
 * initRecords first shows the list UserManager already holds, then asks the manager to fetch from
 * the server. When PATIENT_RECORD_FETCH arrives on the main thread, loadRecords builds a fresh
 * adapter from the manager's list. The records field is the list the adapter shows, which keeps
 * tap positions in step with the rows.
 */
package com.welnotix.hearingtest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.adapter.HearingRecordCheckAdapter;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientRecordsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Both loaders replace this list rather than clearing it. The click listener reads the current
     * field, so it must be the same list the adapter was built with.
     */
    private List<HearingRecord> records = new ArrayList<>();
    private ListView listView;
    /**
     * Chooses the source in initRecords: sample records when true, UserManager otherwise.
     */
    private boolean useMockData = false;
    private UserManager appManager;
    private HearingRecordCheckAdapter adapter;

    private void initListView(){
        setTitle(R.string.userRecods);
        listView = findViewById(R.id.recordContainer);
        // The no-record view shows while the list has no adapter or the adapter is empty.
        listView.setEmptyView(findViewById(R.id.noRecordContainer));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes records directly, which matches the rows only while records is
                // the adapter's own list.
                HearingRecord record = records.get(position);
                showRecordChart(record);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.btnSearch:
                openSearch();
                break;
        }
    }

    /**
     * Builds six sample records for one patient, with the status cycling by i % 3. For i = 0 to 5
     * this gives MINOR, MODERATE, SEVERE, MINOR, MODERATE, SEVERE.
     */
    private void loadMockRecords(){
        records = new ArrayList<>();
        for(int i=0;i<6;i++){
            HearingRecord.HearingStatus[] statuses = {HearingRecord.HearingStatus.MINOR,
                    HearingRecord.HearingStatus.MODERATE,HearingRecord.HearingStatus.SEVERE};
            int status = i % 3;
            int currentTime = (int)(CommonUtils.getCurrentTime()/1000);
            HearingRecord record = new HearingRecord(1234,"李爷爷",currentTime,statuses[status]);
            float[] leftParam = {10.0f,21.5f,30.4f,50.0f,70.8f,90.9f};
            float[] rightParam = {70.8f,90.9f,66.0f,55.4f,21.4f,70.0f};
            record.setLeftParameters(leftParam);
            record.setRightparameters(rightParam);
            records.add(record);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_patient_record_manage);
        // initListView must run first because loadRecords sets the adapter on listView.
        initListView();
        initRecords();
    }

    private void loadRecords(){
        // Takes the manager's list itself and builds a new adapter around it on each call, rather
        // than updating the previous adapter.
        records = appManager.getPatientRecords();
        String text = "record list size from service:" + records.size();
        adapter = new HearingRecordCheckAdapter(this,records,R.layout.item_hearing_record_check);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onStateChange(NetworkEvent event){
        String text = "on event received,event:" + event;
        switch (event){
            case PATIENT_RECORD_FETCH:
                loadRecords();
                break;
        }
    }

    private void openSearch(){
        CommonUtils.startActivity(this,UserRecordSearchActivity.class);
    }

    public void initRecords(){
        if(useMockData){
            loadMockRecords();
        }else{
            appManager = UserManager.getInstance();
            // Shows the stored records at once. The fetch that follows answers with
            // PATIENT_RECORD_FETCH, and that event calls loadRecords again.
            loadRecords();
            appManager.fetchPatientRecords();
        }
    }
}
