/*
 * Describes a known hearing device, stored by Room under its MAC address and passed between
 * Android components as a Parcelable. The productType code selects localized strings for the model
 * label and the pairing label. The display name prefers a stored deviceName over that label.
 * Connection state is never stored but asked of the BLE manager on each call.
 */
package com.welnotix.hearingtest.bean

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.clj.fastble.BleManager
import com.welnotix.hearingtest.R
import kotlinx.parcelize.Parcelize

/**
 * Room stores every field except isNearby, which reads false after a load.
 */
@Entity
@Parcelize
data class DeviceItem(
    @PrimaryKey
    var macAddress: String = "",
    var deviceName: String = "",
    var createdTime: Long = 0L,
    var updateTime: Long = 0L,
    var hardwareVersion: String = "",
    var softwareVersion: String = "",
    var displaySoftwareVersion: String = "",
    @Ignore
    var isNearby: Boolean = false,
    var productType: String = "UNKNOWN",
    var hasCustomName: Boolean = false,
    var hasSetVoiceLanguage: Boolean = false
) : Parcelable {

    /**
     * An empty deviceName falls back to the model label, and with an unrecognized productType both
     * are empty, so the result is "".
     */
    fun getDisplayDeviceName(context: Context): String {
        return if (TextUtils.isEmpty(deviceName)) {
            getCurrentModelName(context)
        } else {
            deviceName
        }
    }

    /**
     * Both ZBC10 sides share one label here; any code not listed, including the default "UNKNOWN",
     * gives an empty string.
     */
    fun getCurrentModelName(context: Context): String {
        return when (productType) {
            "INCUSMF1" -> {
                context.getString(R.string.device_model_kite1)
            }

            "INCUSMF2" -> {
                context.getString(R.string.device_model_kite2)
            }

            "KITE1Plus" -> {
                context.getString(R.string.device_model_kite1_pro)
            }

            "KITE1" -> {
                context.getString(R.string.device_model_gzener_solo)
            }

            "KITE2" -> {
                context.getString(R.string.device_model_kite3)
            }

            "ZBC10_R" -> {
                context.getString(R.string.device_model_c10)
            }

            "ZBC10_L" -> {
                context.getString(R.string.device_model_c10)
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Unlike the model label, the two ZBC10 sides get separate strings; unlisted codes return "".
     */
    fun getScanModelName(context: Context): String {
        return when (productType) {
            "KITE1" -> {
                context.getString(R.string.pair_model_kite1)
            }

            "KITE2" -> {
                context.getString(R.string.pair_model_kite2)
            }

            "ZBC10_L" -> {
                context.getString(R.string.pair_model_c10)
            }

            "ZBC10_R" -> {
                context.getString(R.string.pair_model_c10b)
            }

            "INCUSMF1" -> {
                context.getString(R.string.pair_model_mf1)
            }

            "INCUSMF2" -> {
                context.getString(R.string.pair_model_mf2)
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Any Throwable from the BLE query is swallowed and reported as not connected.
     */
    fun isConnected(): Boolean {
        var isConnected = false
        try {
            isConnected = BleManager.getInstance().isConnected(macAddress)
        } catch (e: Throwable) {
            //ignore
        }
        return isConnected
    }
}
