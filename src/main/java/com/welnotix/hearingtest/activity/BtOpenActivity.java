package com.welnotix.hearingtest.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;

import com.welnotix.hearingtest.R;

/**
 * Opened instead of the device pages while Bluetooth is off: asks the system to turn it on and
 * closes once it is.
 */
public class BtOpenActivity extends BaseActivity {
    private static final int REQUEST_ENABLE_BT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_open);
        findViewById(R.id.btn_open_bt).setOnClickListener(view ->
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            finish();
        }
    }
}
