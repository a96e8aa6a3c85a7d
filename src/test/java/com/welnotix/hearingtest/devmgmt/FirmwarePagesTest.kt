/*
 * Drives the firmware offer screen and the firmware history screen under Robolectric, with each
 * test's activities opened through Screens and an instance of SendService bound for them. The
 * offer test sets a low battery level on the shared App state, taps the update button and checks
 * the texts of the dialog that replaces the update. The history test publishes three releases on
 * the local CloudServer and waits on the main looper until the list has an adapter. It then reads
 * each laid-out row's version and change log.
 */
package com.welnotix.hearingtest.devmgmt

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.activity.OtaActivity
import com.welnotix.hearingtest.activity.OtaHistoryActivity
import com.welnotix.hearingtest.bean.FirmwareVersionBean
import com.welnotix.hearingtest.devmgmt.Screens.message
import com.welnotix.hearingtest.devmgmt.Screens.rows
import com.welnotix.hearingtest.devmgmt.Screens.title
import com.welnotix.hearingtest.devmgmt.Screens.waitFor
import com.welnotix.stub.server.CloudServer
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The firmware offer screen and the release history, with the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
class FirmwarePagesTest {
    /**
     * JUnit builds a new instance for each test, so CloudServer.start runs once per test.
     */
    private val server = CloudServer.start()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Destroyed in tearDown after the screens, so the screens are closed while the service they
     * were bound to still exists.
     */
    private val service = Screens.sendService()

    @After
    fun tearDown() {
        Screens.closeAll()
        service.destroy()
    }

    @Test
    fun anUpdateIsRefusedWhileTheBatteryIsLow() {
        // Writes to the App singleton, so the value stays for later tests in the same process
        // unless one resets it.
        App.instance.kiteInfo.batteryLevel = 10
        // The download URL points at the server's files path, and the note keeps its CRLF line
        // break.
        val offer = FirmwareVersionBean("firmware.tar", "5.4.3", 0, 10, "", server.baseUrl() + "files/firmware.tar", 0,
            "v5.4.3\r\nbetter sound")
        val screen = Screens.open(OtaActivity::class.java,
            Intent(app, OtaActivity::class.java).putExtra("newVersion", offer))
        screen.findViewById<View>(R.id.btn).performClick()
        // The level is 10, but the expected title is formatted with 15, so the dialog does not
        // show the current level.
        assertEquals(app.getString(R.string.kite_battery_lower, 15), title())
        assertEquals(app.getString(R.string.ota_low_hint, "5.4.3"), message())
    }

    @Test
    fun theHistoryListsTheInstalledReleaseAndTheOlderOnes() {
        // Three releases are published, but the expected list has only two rows: the installed
        // "2.2.2" first, then one older release, and the release noted "third" is absent.
        server.publishFirmware(12, 1, "0.1", "0.1", "0.1", "en", "first")
        server.publishFirmware(12, 1, "0.2", "0.2", "0.2", "en", "second", "quieter")
        server.publishFirmware(12, 1, "0.3", "0.3", "0.3", "en", "third")
        val screen = Screens.open(OtaHistoryActivity::class.java, Intent(app, OtaHistoryActivity::class.java)
            .putExtra("hardwareVersion", "12.1").putExtra("softwareVersion", "2.2.2"))
        waitFor("the release notes") { screen.binding.recyclerView.adapter != null }
        // rows lays the list out at 1080 by 1920, so every adapter position has a bound view to
        // read.
        val shown = rows(screen.binding.recyclerView).map {
            it.findViewById<TextView>(R.id.version_text).text.toString() + " " + it.findViewById<TextView>(R.id.change_log_text).text
        }
        // Each change log line is numbered and joined with a newline, so the notes "second" and
        // "quieter" become "1. second\n2. quieter".
        assertEquals(listOf("V2.2.2 1. second\n2. quieter", "V1.1.1 1. first"), shown)
    }
}
