package com.welnotix.hearingtest.utils

import com.welnotix.hearingtest.App

import headphone.HeadphoneDataSet

import java.io.IOException
import java.io.InputStream

object HeadPhoneService {
    private const val DATA_SET_FILE_NAME = "headphone_data_set.json"
    /**
     * Stays uninitialized if the asset cannot be opened. Reading it then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var headphoneName: String
    fun readHeadPhoneConfig() {
        var config: InputStream? = null
        try {
            config = App.getInstance().assets.open(DATA_SET_FILE_NAME)
            val dataSet = HeadphoneDataSet.getInstance()
            if (!dataSet.load(config)) {
                // only AppConstants is touched when the data set is rejected
                with(AppConstants) {
                }
            }
            // Uses the first id only.
            headphoneName = dataSet.getHeadphone(dataSet.getIds()[0]).name
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closed whether loading succeeds, is rejected or throws.
            config?.close()
        }
    }
}
