package com.welnotix.hearingtest.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Tells its listener when Bluetooth is switched on or off. */
class BluetoothStateChangeReceiver : BroadcastReceiver() {

    interface BleStateChangeListener {
        fun onBleOpened()
        fun onBleClosed()
    }

    private var bleStateChangeListener: BleStateChangeListener? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
            BluetoothAdapter.STATE_ON -> bleStateChangeListener?.onBleOpened()
            BluetoothAdapter.STATE_OFF -> bleStateChangeListener?.onBleClosed()
        }
    }

    fun setBleStateChangeListener(listener: BleStateChangeListener?) {
        bleStateChangeListener = listener
    }
}
