/*
 * Maps the activity_device_info layout to typed fields: one device name text, six FormItemLayout
 * rows and two text views used as buttons. bind looks up all nine by id in a fixed order. It stops
 * at the first one missing and throws a NullPointerException with its resource name, so a binding
 * it returns has every field set. The inflate overloads inflate the layout and feed its root to
 * bind. The public constructor is a second way in and takes the views as given.
 */
package com.welnotix.hearingtest.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnotix.hearingtest.R;
import com.welnotix.hearingtest.custom.FormItemLayout;

/**
 * Typed references to the views of activity_device_info: the device name, its info rows and the update and reset buttons.
 */
public final class ActivityDeviceInfoBinding implements ViewBinding {
    /**
     * Public as well as returned by getRoot, so callers may read it either way.
     */
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvDeviceName;
    @NonNull
    public final FormItemLayout itemProductType;
    @NonNull
    public final FormItemLayout itemHardwareVersion;
    @NonNull
    public final FormItemLayout itemSoftwareVersion;
    @NonNull
    public final FormItemLayout itemMacAddress;
    @NonNull
    public final FormItemLayout itemBattery;
    @NonNull
    public final FormItemLayout itemVoice;
    @NonNull
    public final TextView btnFirmwareUpdate;
    @NonNull
    public final TextView btnReset;

    /**
     * Takes the nine children in the same order bind finds them. Building an instance here skips
     * the id checks, so callers must pass non-null views themselves.
     */
    public ActivityDeviceInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDeviceName, @NonNull FormItemLayout itemProductType, @NonNull FormItemLayout itemHardwareVersion, @NonNull FormItemLayout itemSoftwareVersion, @NonNull FormItemLayout itemMacAddress, @NonNull FormItemLayout itemBattery, @NonNull FormItemLayout itemVoice, @NonNull TextView btnFirmwareUpdate, @NonNull TextView btnReset) {
        this.rootView = rootView;
        this.tvDeviceName = tvDeviceName;
        this.itemProductType = itemProductType;
        this.itemHardwareVersion = itemHardwareVersion;
        this.itemSoftwareVersion = itemSoftwareVersion;
        this.itemMacAddress = itemMacAddress;
        this.itemBattery = itemBattery;
        this.itemVoice = itemVoice;
        this.btnFirmwareUpdate = btnFirmwareUpdate;
        this.btnReset = btnReset;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDeviceInfoBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order. For example, if item_mac_address and btn_reset are both
        // missing, the block breaks at item_mac_address and only that id appears in the message.
        missingId: {
            id = R.id.tv_device_name;
            TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceName == null) {
                break missingId;
            }
            // Each lookup searches the root's descendants, so the rows may sit in any container
            // below the root.
            id = R.id.item_product_type;
            FormItemLayout itemProductType = ViewBindings.findChildViewById(rootView, id);
            if (itemProductType == null) {
                break missingId;
            }
            id = R.id.item_hardware_version;
            FormItemLayout itemHardwareVersion = ViewBindings.findChildViewById(rootView, id);
            if (itemHardwareVersion == null) {
                break missingId;
            }
            id = R.id.item_software_version;
            FormItemLayout itemSoftwareVersion = ViewBindings.findChildViewById(rootView, id);
            if (itemSoftwareVersion == null) {
                break missingId;
            }
            id = R.id.item_mac_address;
            FormItemLayout itemMacAddress = ViewBindings.findChildViewById(rootView, id);
            if (itemMacAddress == null) {
                break missingId;
            }
            id = R.id.item_battery;
            FormItemLayout itemBattery = ViewBindings.findChildViewById(rootView, id);
            if (itemBattery == null) {
                break missingId;
            }
            id = R.id.item_voice;
            FormItemLayout itemVoice = ViewBindings.findChildViewById(rootView, id);
            if (itemVoice == null) {
                break missingId;
            }
            // btnFirmwareUpdate and btnReset are typed as TextView, so click handling goes through
            // the ordinary View listener methods.
            id = R.id.btn_firmware_update;
            TextView btnFirmwareUpdate = ViewBindings.findChildViewById(rootView, id);
            if (btnFirmwareUpdate == null) {
                break missingId;
            }
            id = R.id.btn_reset;
            TextView btnReset = ViewBindings.findChildViewById(rootView, id);
            if (btnReset == null) {
                break missingId;
            }
            return new ActivityDeviceInfoBinding((LinearLayout) rootView, tvDeviceName, itemProductType, itemHardwareVersion, itemSoftwareVersion, itemMacAddress, itemBattery, itemVoice, btnFirmwareUpdate, btnReset);
        }
        // Reached only through a break, when id still holds the id whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the result is the inflated LinearLayout root, not parent;
        // parent must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.activity_device_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
