/*
 * Shows the signed-in user's hearing records in a swipeable list, where rows can be opened as
 * charts, deleted, narrowed through a filter popup, or picked for a comparison chart. onCreate
 * must set dataManager before initViews, because initViews loads allRecords from it. allRecords
 * holds the full list and shownRecords holds what is on screen; showRecords builds a fresh swipe
 * adapter and row listeners each time it runs. The action button's text also serves as the mode
 * flag: plain "comparison" means list mode, and "comparison(n)" means select mode, which onClick
 * and handleBack read to decide what to do. Event-bus messages on the main thread reload or redraw
 * the list.
 */
package com.welnotix.hearingtest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.adapter.HearingRecordCheckAdapter;
import com.welnotix.hearingtest.adapter.HearingRecordSwipeAdapter;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.device.UserManager;
import com.welnotix.hearingtest.model.HearingRecord;
import com.welnotix.hearingtest.network.NetworkEvent;
import com.welnotix.hearingtest.service.HearingRecordService;
import com.welnotix.hearingtest.util.CommonUtils;
import com.welnotix.hearingtest.view.FilterPopupWindow;
import com.welnotix.hearingtest.view.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * isDoctor picks the layout and also lets doctors delete audiometry records, which other users may
 * not.
 */
public class HearingRecordsActivity extends BaseActivity implements View.OnClickListener {
    private UserManager dataManager;
    private HearingRecordSwipeAdapter recordAdapter;
    private HearingRecordCheckAdapter selectionAdapter;
    private ListView listView;
    private List<HearingRecord> allRecords = new ArrayList<>();
    private List<HearingRecord> shownRecords = new ArrayList<>();
    private boolean isDoctor;
    private FilterPopupWindow filterPopup;
    private Button actionButton;
    /**
     * applyFilter reads this flag; with the default false, filtering always queries dataManager.
     */
    private boolean filterPending = false;

    /**
     * Each call builds a new popup anchored to the title bar and dims the window to 0.8 while it
     * is open. The dismiss listener restores the dimming on every close, whether or not the filter
     * was confirmed.
     */
    private void showFilterPopup() {
        filterPopup = new FilterPopupWindow(this);
        View anchorView = findViewById(R.id.title_bar);
        filterPopup.showAtLocation(anchorView, Gravity.RIGHT, 0, 0);
        filterPopup.setListener(new FilterPopupWindow.OnFilterConfirmListener() {
            @Override
            public void onConfirm(boolean status) {
                // status is true only when the user confirmed. Both cases then dismiss the popup.
                if(status) {
                    List<Integer> selected = filterPopup.getSelectedIds();
                    String keyword = filterPopup.getFilterText();
                    String selectedLog = "selected index:"+selected;
                    String keywordLog = "keyword:"+filterPopup.getFilterText();
                    applyFilter(selected,keyword);
                }
                filterPopup.dismiss();
            }
        });
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        setWindowAlpha(0.8f);
    }

    /**
     * The selection adapter wraps shownRecords, so checked positions line up with shownRecords
     * indices, which startCompare relies on. The "(0)" suffix moves the button into select mode,
     * and the button stays disabled until at least one row is checked.
     */
    private void enterSelectMode() {
        selectionAdapter = new HearingRecordCheckAdapter(this, shownRecords,
                R.layout.list_item_hearing_records_payed);
        listView.setAdapter(selectionAdapter);
        actionButton.setText(getString(R.string.button_comparison) + "(0)");
        actionButton.setEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectionAdapter.toggleSelection(position);
                // At most two records can be compared. Example: two rows are checked and a third
                // is tapped, so the count becomes 3; the toggle is undone, the count goes back to
                // 2 and the toast appears.
                if(selectionAdapter.getCheckedCount()==3) {
                    selectionAdapter.toggleSelection(position);
                    Toast.makeText(HearingRecordsActivity.this,getString(R.string.notice_max_compare_amount),Toast.LENGTH_SHORT).show();
                }
                int checkedCount = selectionAdapter.getCheckedCount();
                actionButton.setText(getString(R.string.button_comparison)+"(" + String.valueOf(checkedCount)+")");
                actionButton.setEnabled(checkedCount > 0);
            }
        });
    }

    /**
     * Showing allRecords again also replaces the selection adapter and its click listener with the
     * chart-opening ones, and it discards any filter.
     */
    private void exitSelectMode() {
        setTitle(R.string.hearing_records);
        actionButton.setText(R.string.button_comparison);
        actionButton.setEnabled(true);
        shownRecords = allRecords;
        showRecords(shownRecords);
    }

    private void handleBack() {
        // The "comparison(" prefix only appears in select mode. From a plain or filtered list,
        // back finishes the activity.
        if(actionButton != null && actionButton.getText().toString().contains(getString(R.string.button_comparison)+"(")) {
            exitSelectMode();
        } else {
            finish();
        }
    }

    private void initViews() {
        setTitle(R.string.hearing_records);
        setBackButton(R.drawable.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        listView = (ListView) findViewById(R.id.listview);
        View emptyView = findViewById(R.id.records_empty);
        listView.setEmptyView(emptyView);
        // The list comes from the user manager when the view starts. Later refreshes arrive
        // through the RECORD_FETCH event.
        allRecords = dataManager.fetchRecords();
        shownRecords = allRecords;
        showRecords(shownRecords);
        // actionButton is looked up after showRecords, which does not touch it.
        actionButton = (Button) findViewById(R.id.action_button);
    }

    private void openSearch() {
        CommonUtils.startActivity(this,UserRecordSearchActivity.class);
    }

    /**
     * Checked flags are indexed like shownRecords, so each true entry picks the record at the same
     * index. The chosen list goes to CompareChartActivity through a static field, which must be
     * set before startActivity.
     */
    private void startCompare() {
            Intent intent = new Intent(this,CompareChartActivity.class);
            boolean []status = selectionAdapter.getCheckedArray();
            List<HearingRecord> compareRecord = new ArrayList<>();
            for (int i = 0; i < status.length; i++) {
                if(status[i]) {
                    compareRecord.add(shownRecords.get(i));
                }
            }
            CompareChartActivity.records = compareRecord;
            startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_button:
                // An exact match means list mode, so the button enters select mode. Any text with
                // a count means select mode, and because the button is disabled at "(0)",
                // startCompare only runs with one or two rows checked.
                if(actionButton.getText().equals(getString(R.string.button_comparison)))
                    enterSelectMode();
                else
                    startCompare();
                break;
            case R.id.filter_action:
            {
                showFilterPopup();
            }
            break;
            case R.id.search_btn:
                openSearch();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = UserManager.getInstance();
        isDoctor = dataManager.getUserAccount().isDoctor();
        setContentView(isDoctor?R.layout.activity_hearing_records_diagnosis_layout:R.layout.activity_hearing_records_layout);
        initViews();
    }

    /**
     * Replaces both lists with the manager's current records and puts the button back in list
     * mode, which also leaves select mode.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(NetworkEvent event) {
        String content = "on event received,event:"+event;
        switch (event) {
            case RECORD_FETCH:
                allRecords = dataManager.getRecords();
                shownRecords = allRecords;
                showRecords(shownRecords);
                actionButton.setText(R.string.button_comparison);
                actionButton.setEnabled(true);
                break;
        }
    }

    /**
     * The record is deleted only when the user confirms. Cancel just closes the dialog.
     */
    private void confirmDelete(final int position) {
        final MessageDialog dialog = new MessageDialog(this, R.layout.dialog_message_layout);
        dialog.show();
        dialog.setContentText(getResources().getString(R.string.tips_record_delete));
        dialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecord(position);
                dialog.dismiss();
            }
        });
        dialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Non-doctors get this one-button notice instead of a delete, and position is not used.
     */
    private void showAudiometryNotice(final int position) {
        final MessageDialog dialog = new MessageDialog(this, R.layout.dialog_one_button_layout);
        dialog.show();
        dialog.setContentText(getResources().getString(R.string.notice_delete_audiometry_record));
        dialog.setSingleButtonText(getResources().getString(R.string.ok));
        dialog.setSingleButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The adapter removes the row and returns its record. That record's id is sent to the server
     * delete call, and then the record is removed from the user manager's local data.
     */
    private void deleteRecord(int position) {
        HearingRecord record = recordAdapter.removeRecord(position);
        recordAdapter.notifyDataSetChanged();
        HearingRecordService apiService = new HearingRecordService(HearingRecordsActivity.this);
        apiService.delete(record.id);
        dataManager.deleteRecord(record);
    }

    private void showRecords(final List<HearingRecord> records) {
        recordAdapter = new HearingRecordSwipeAdapter(this,records);
        // Single mode lets only one row be swiped open at a time.
        recordAdapter.setMode(Attributes.Mode.Single);
        listView.setAdapter(recordAdapter);
        recordAdapter.setDeleteListener(new HearingRecordSwipeAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // The position is the display row, which the adapter maps to the record.
                HearingRecord currRecord = (HearingRecord) recordAdapter.getItem(position);
                // Audiometry records can only be deleted by doctors, and every other case goes to
                // the confirm dialog.
                if(currRecord.getTestType()==HearingRecord.TestType.AUDIOMETRY && !isDoctor) {
                    showAudiometryNotice(position);
                } else {
                    confirmDelete(position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRecordChart((HearingRecord)recordAdapter.getItem(position));
            }
        });
        recordAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(HearingBleManager.DeviceState state) {
        switch (state) {
            case PROFILE_UPDATE:
                showRecords(allRecords);
                break;
        }
    }

    /**
     * Popup indices map as follows: 0-3 to test type, 4-6 to date group (index-4, so 5 becomes
     * group 1), and 7 and above to status (index-7, so 8 becomes status 1). A later index in the
     * same range overrides an earlier one. Anything not selected stays ALL.
     */
    private void applyFilter(List<Integer> selected, String keyword) {
        HearingRecord.HearingStatus status = HearingRecord.HearingStatus.ALL;
        HearingRecord.TestType conductor = HearingRecord.TestType.ALL;
        HearingRecord.TestDateGroup dateGroup = HearingRecord.TestDateGroup.ALL;
        for (Integer index : selected) {
            if(index < 4)  {
                conductor = HearingRecord.TestType.getEnumByUIOrdinal(index);
            } else {
                if(index < 7) {
                    dateGroup = HearingRecord.TestDateGroup.getEnumType(index - 4);
                } else {
                    status = HearingRecord.HearingStatus.getEnumType(index - 7);
                }
            }
        }
        String debug = "status:"+status+",conductor:"+conductor+",dateGroup:"+dateGroup+"keyword:"+keyword;
        if(filterPending) {
            allRecords.remove(allRecords.size()-1);
        } else {
            // The user manager returns the filtered list. shownRecords no longer equals allRecords
            // until exitSelectMode or a RECORD_FETCH restores it.
            shownRecords = dataManager.filterRecords(dateGroup,status,conductor,keyword);
            showRecords(shownRecords);
        }
        recordAdapter.notifyDataSetChanged();
        updateFilterLabel(conductor,dateGroup,status);
    }
    /**
     * Switches the title to the filter-result heading and returns the button to list mode. The
     * label text is the test type's string resource.
     */
    private void updateFilterLabel(HearingRecord.TestType conductor,HearingRecord.TestDateGroup dateGroup,HearingRecord.HearingStatus statusType) {
        setTitle(R.string.filter_result);
        actionButton.setText(R.string.button_comparison);
        String label = getString(conductor.getTypeString());
        if(dateGroup != HearingRecord.TestDateGroup.ALL) {
            getString(dateGroup.getTypeString());
        }
        if(statusType != HearingRecord.HearingStatus.ALL) {
            getString(statusType.getStringResource());
        }
        ((TextView)findViewById(R.id.filter_result_label)).setText(label);
    }

    /**
     * FLAG_DIM_BEHIND is added on every call, and the alpha is written back through setAttributes
     * so the change takes effect.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
