package com.welnotix.hearingtest.utils

import com.welnotix.hearingtest.App

import com.welnotix.params_compute.headphone.HeadphoneManager

import java.io.IOException
import java.io.InputStream

object HeadPhoneService {
    private const val DATA_SET_FILE_NAME = "headphone_data_set.json"
    /**
     * Stays uninitialized if the asset cannot be opened or yields no headphone. Reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var headphoneName: String
    fun readHeadPhoneConfig() {
        var config: InputStream? = null
        try {
            config = App.getInstance().assets.open(DATA_SET_FILE_NAME)
            val dataSet = HeadphoneManager.getInstance()
            if (!dataSet.loadHeadphones(config)) {
                // only AppConstants is touched when the data set is rejected
                with(AppConstants) {
                }
                if (!dataSet.hasHeadphones()) return
            }
            // Uses the first id only.
            headphoneName = dataSet.findHeadphone(dataSet.headphoneNames[0]).name
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closed whether loading succeeds, is rejected or throws.
            config?.close()
        }
    }
}
