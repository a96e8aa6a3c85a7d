/*
 * Lists hearing records with a title, user name and status text coloured by status, plus a
 * selection mark whose state lives in a boolean array parallel to the records. toggleSelection
 * flips one entry and redraws, and getCheckedCount and getCheckedArray let the caller read which
 * positions are chosen. The array is sized once in the constructor, so the records list must keep
 * its length while the adapter is in use, or the indexes used by bindView and toggleSelection stop
 * matching the records.
 */
package com.welnotix.hearingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.model.HearingRecord;

import java.util.List;

public class HearingRecordCheckAdapter extends BaseAdapter {
    private Context context;
    private List<HearingRecord> records;
    private boolean[] checked;
    private int layoutId;

    public HearingRecordCheckAdapter(Context context, List<HearingRecord> records, int layoutId) {
        this.context = context;
        this.records = records;
        this.layoutId = layoutId;
        // One flag per record at construction; for example, 5 records give flags 0 to 4, all
        // unselected.
        this.checked = new boolean[this.records.size()];
        for (int i = 0; i < this.checked.length; i++) {
            checked[i] = false;
        }
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        RecordViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            viewHolder = new RecordViewHolder();
            // container and checkBox are checked for null in bindView, so the given layout may
            // omit them, whereas the title, name and status views must exist.
            viewHolder.container = convertView.findViewById(R.id.container);
            viewHolder.checkBox = convertView.findViewById(R.id.checked);
            viewHolder.titleView = convertView.findViewById(R.id.title);
            TextView dateView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.nameView = convertView.findViewById(R.id.name);
            viewHolder.statusView = convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) convertView.getTag();
        }

        bindView(i, viewHolder);
        return convertView;
    }

    public void bindView(int i, RecordViewHolder viewHolder) {
        String positionMessage = "position = " + i;
        HearingRecord record = records.get(i);
        if (viewHolder.container != null) {
            viewHolder.container.setVisibility(View.VISIBLE);
        }
        String title = record.getRecordTitle();
        viewHolder.titleView.setText(title);

        // The user name is wrapped in parentheses, so a record for a user shown as Ann displays
        // (Ann) next to its title.
        viewHolder.nameView.setText("(" + record.getDisplayUserName() + ")");
        String timeStampMessage = "test time stamp:" + record.getTestDate();
        HearingRecord.HearingStatus status = record.getHearingStatus();

        String statusMessage = "record position:" + i + ",hearing status:" + status +
                ",string:" + context.getString(status.getStringResource());
        // Both the status text and its colour come from the record's HearingStatus, so each status
        // keeps a fixed label and colour across rows.
        viewHolder.statusView.setText(context.getResources().getString(status.getStringResource()));
        viewHolder.statusView.setTextColor(status.getTextColor());

        if (viewHolder.checkBox != null) {
            // The mark reflects checked[i] at bind time, so it changes on screen only after a
            // redraw such as the one toggleSelection triggers.
            viewHolder.checkBox.setImageResource(checked[i] ? R.drawable.ic_record_selected : R.drawable.ic_record_unselect);
        }
    }

    /**
     * Counts the true flags; for example, [true, false, true] gives 2.
     */
    public int getCheckedCount() {
        int count = 0;
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                count ++;
            }
        }
        return count;
    }

    public void toggleSelection(int position) {
        // position must lie within the array built in the constructor. notifyDataSetChanged makes
        // the visible rows rebind, so the toggled mark is redrawn.
        checked[position] = !checked[position];
        String selectMessage = "select status:" + checked[position];
        this.notifyDataSetChanged();
    }

    public boolean[] getCheckedArray() {
        // Returns the live array rather than a copy, so later toggles show up in it and the
        // caller's writes change the selection.
        return checked;
    }

    class RecordViewHolder {
        RelativeLayout container;
        ImageView checkBox;
        TextView titleView;
        TextView statusView;
        TextView nameView;
        RecordViewHolder() {}
    }
}
