/*
 * Saves a user-typed name for the connected device, then closes the dialog and moves on to the
 * tutorial step.
 */
package com.welnotix.hearingtest.activity

import com.welnotix.hearingtest.room.DeviceDaoManager

internal class CustomNameSaver(
    private val activity: MainActivity,
    private val inputText: String
) {
    suspend fun save() {
        val newItem = activity.connectedDevice.copy(
            deviceName = inputText,
            hasCustomName = true
        )
        DeviceDaoManager.updateDevice(newItem)
        // Only the copy went to the database, so the activity's own device object is flagged
        // separately.
        activity.connectedDevice.hasCustomName = true
        activity.dismissDialog()
        activity.dealTutorial()
    }
}
