/*
 * Shows hearing records in swipe-to-delete rows and moves the record whose case id matches the
 * device's current hearing parameter to the top. A positions array maps each displayed row to an
 * index in records; getItem, getItemId, fillValues and removeRecord all go through it, and
 * rebuildOrder recomputes it after each removal. The delete button reports the displayed row index
 * to an OnDeleteListener, which can pass it to removeRecord since both use displayed indexes. The
 * current device's row always shows the selected icon with its container visible, while other rows
 * show a radio button whose container is visible only when editMode is true.
 */
package com.welnotix.hearingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.device.HearingBleManager;
import com.welnotix.hearingtest.model.HearingParameter;
import com.welnotix.hearingtest.model.HearingRecord;

import java.util.List;

public class HearingRecordSwipeAdapter extends BaseSwipeAdapter {
    private Context context;
    private List<HearingRecord> records;
    private int[] positions;
    private OnDeleteListener deleteListener;
    private boolean editMode = false;

    public HearingRecordSwipeAdapter(Context context, List<HearingRecord> records) {
        this.context = context;
        this.records = records;
        rebuildOrder();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(positions[i]);
    }

    @Override
    public long getItemId(int i) {
        return positions[i];
    }

    private int getCurrentCaseId() {
        HearingParameter param = HearingBleManager.getInstance().getHearingParameter();
        // Stays -1 when the BLE manager holds no parameter, which rebuildOrder treats as having no
        // current record to move up.
        int testRecordId = -1;
        if (param != null) {
            testRecordId = param.getCaseId();
        }
        return testRecordId;
    }

    // 将当前设备对应的记录排在首位, 其余记录保持原顺序
    private void rebuildOrder() {
        int currentCaseId = getCurrentCaseId();
        String message = "device record, record id:" + currentCaseId;
        positions = new int[records.size()];
        int i, startPos = -1;
        if (currentCaseId != -1) {
            for (i = 0; i < records.size(); i++) {
                if (records.get(i).getCaseId() == currentCaseId) {
                    startPos = i;
                    break;
                }
            }
        }

        // Example: with 5 records and the match at index 2, positions becomes [2,0,1,3,4]. The
        // first loop shifts records 0 and 1 down into slots 1 and 2, and the second leaves the
        // later records where they were.
        if (startPos != -1) {
            positions[0] = startPos;
            for (i = 0; i < startPos; i++) {
                positions[i + 1] = i;
            }
            for (i = startPos + 1; i < records.size(); i++) {
                positions[i] = i;
            }
        } else {
            // Without a match the mapping is the identity; for example, 3 records give [0,1,2].
            for (i = 0; i < records.size(); i++) {
                positions[i] = i;
            }
        }
    }

    @Override
    public void fillValues(int i, View view) {
        String positionMessage = "position = " + i;
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView nameView = (TextView) view.findViewById(R.id.name);
        TextView statusView = (TextView) view.findViewById(R.id.status);
        RelativeLayout container = (RelativeLayout) view.findViewById(R.id.container);
        RadioButton checkButton = (RadioButton) view.findViewById(R.id.checked);
        ImageView selectedIcon = (ImageView) view.findViewById(R.id.iv_icon);

        // Edit mode sets the selection area's visibility, and the current-device check below can
        // force it back to visible.
        container.setVisibility(editMode ? View.VISIBLE : View.GONE);

        HearingRecord record = records.get(positions[i]);
        titleView.setText(record.getRecordTitle());
        nameView.setText("(" + record.getDisplayUserName() + ")");

        HearingRecord.HearingStatus status = record.getHearingStatus();
        String statusMessage = "record position:" + i + ",hearing status:" + status.ordinal() +
                ",string:" + context.getString(status.getStringResource());
        statusView.setText(context.getResources().getString(status.getStringResource()));
        statusView.setTextColor(status.getTextColor());

        // The current case id is queried again for each row, so the highlight follows the device's
        // parameter at bind time, even though the order was fixed at the last rebuildOrder.
        if (record.getCaseId() == getCurrentCaseId()) {
            container.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.GONE);
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            checkButton.setVisibility(View.VISIBLE);
            selectedIcon.setVisibility(View.GONE);
        }

        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(i));
        Button btnDelete = (Button) view.findViewById(R.id.delete);
        // The tag holds the displayed index i, not positions[i], so the listener receives a row
        // position that removeRecord translates.
        btnDelete.setTag(i);
        btnDelete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        swipeLayout.close();
                        if (deleteListener != null) {
                            deleteListener.onDelete((Integer) view.getTag());
                        }
                    }
                }
        );
    }

    public HearingRecord removeRecord(int pos) {
        // Translates the displayed index through positions before removing, then rebuilds the
        // mapping because the list length and later indexes have changed. For example, with
        // positions [2,0,1], removing row 0 removes records[2].
        HearingRecord record = records.remove(positions[pos]);
        rebuildOrder();
        return record;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        String positionMessage = "position = " + position;
        // Only builds the row and attaches the swipe listeners; BaseSwipeAdapter then binds data
        // to it through fillValues.
        View view = LayoutInflater.from(context).inflate(R.layout.item_record_swipe,
                null);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });

        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
                Toast.makeText(context, "DoubleClick", Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe id, whatever its position.
        return R.id.swipe;
    }

    public interface OnDeleteListener {
        void onDelete(int pos);
    }
}
