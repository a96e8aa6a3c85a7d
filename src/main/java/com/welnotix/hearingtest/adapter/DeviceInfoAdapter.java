/*
 * Renders each DeviceInfo as a row showing its name and a connection-state indicator, and reuses
 * rows through a holder kept in the view's tag. It keeps its own reference to the list handed to
 * ArrayAdapter and reads rows from it directly. resetConnectStatus puts every device back to INIT
 * but does not refresh the list, so the caller has to call notifyDataSetChanged for the rows to
 * change.
 */
package com.welnotix.hearingtest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.model.DeviceInfo;

import java.util.List;

public class DeviceInfoAdapter extends ArrayAdapter<DeviceInfo> {
    private int layoutId;
    private List<DeviceInfo> devices;

    public DeviceInfoAdapter(@NonNull Context context, int resource, List<DeviceInfo> devices) {
        super(context, resource, devices);
        this.layoutId = resource;
        this.devices = devices;
    }

    public void resetConnectStatus() {
        for (DeviceInfo device : devices) {
            device.setConnectStatus(DeviceInfo.CONNECT_STATUS.INIT);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder viewHolder;
        // A fresh row is inflated with attachToRoot false because the ListView adds it itself. Its
        // child views are looked up once and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent,
                        false);
            viewHolder = new DeviceViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.device_name);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.status_text);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.status_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceViewHolder) convertView.getTag();
        }

        DeviceInfo device = devices.get(position);
        DeviceInfo.CONNECT_STATUS status = device.getConnectStatus();
        viewHolder.nameView.setText(device.getDeviceName());

        // CONNECTING shows only the text, CONNECTED shows only the begin-test icon, and any other
        // status hides both. In that last case the icon is INVISIBLE rather than GONE, so it still
        // occupies its space in the row.
        if (status == DeviceInfo.CONNECT_STATUS.CONNECTING) {
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setVisibility(View.GONE);
            viewHolder.statusText.setText(R.string.connecting);
        } else if (status == DeviceInfo.CONNECT_STATUS.CONNECTED) {
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            viewHolder.statusIcon.setImageDrawable(getContext().getDrawable(R.drawable.ic_device_begin_test));
        } else {
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.statusIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public DeviceInfo getItem(int i) {
        // Reads the held list by index, so the item matches what getView drew at the same
        // position; an index outside the list throws.
        return devices.get(i);
    }

    class DeviceViewHolder {
        TextView nameView;
        TextView statusText;
        ImageView statusIcon;
    }
}
