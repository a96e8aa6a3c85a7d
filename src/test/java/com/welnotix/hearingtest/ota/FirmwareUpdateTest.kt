/*
 * Runs the firmware update against a CloudServer and an advertising HearingAid under Robolectric,
 * from the server's offer to the flashed parts. Each test gets a fresh OTAViewModel, and setUp
 * collects its action states into a synchronized list. The check and download helpers clear that
 * list or a result string, call the view model, and then pump the main looper until something
 * arrives. The main test untars the download into FotaService's pending files and drives the flash
 * through a FOTACallback. Each OTA connection writes the head part, success drops that part, and a
 * failed connection after a reboot rescans while parts remain.
 */
package com.welnotix.hearingtest.ota

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import androidx.lifecycle.viewModelScope
import com.welnotix.ble.BleManager
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.bean.FirmwareVersionBean
import com.welnotix.hearingtest.ble.DeviceService
import com.welnotix.hearingtest.ble.FotaService
import com.welnotix.hearingtest.state.OTAUiState
import com.welnotix.hearingtest.util.FirmwareUntar
import com.welnotix.hearingtest.vm.OTAViewModel
import com.welnotix.stub.server.CloudServer
import kotlinx.coroutines.launch
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.HearingAid
import java.io.File
import java.time.Duration
import java.util.Collections

/** The firmware update: the server's offer, the download with its MD5, the untar, the flash to the stand-in. */
@RunWith(RobolectricTestRunner::class)
class FirmwareUpdateTest {
    private val server = CloudServer.start()
    private val vm = OTAViewModel()
    /**
     * Filled by the collector launched in setUp; each helper clears it first, so index 0 is the
     * first state its own call produced.
     */
    private val states: MutableList<OTAUiState> = Collections.synchronizedList(ArrayList())

    @Before
    fun setUp() {
        vm.viewModelScope.launch { vm.actionState.collect { states.add(it) } }
    }

    /**
     * Each round advances the paused main looper by 100 ms of virtual time and sleeps 10 ms of
     * real time so background work can move on; for seconds = 10 the wall-clock deadline is now +
     * 10000 ms, after which it throws naming what.
     */
    private fun waitFor(what: String, seconds: Int, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** The device's versions as the app keeps them (hex bytes joined by colons). */
    private fun readVersions(aid: HearingAid) {
        // "%02X" writes each byte as two upper-case hex digits, so bytes 0, 0, 10, 1 become
        // "00:00:0A:01", the stored form the last test sets by hand.
        App.getInstance().kiteInfo.hardwareVersion = aid.hardwareVersion.joinToString(":") { "%02X".format(it) }
        App.getInstance().kiteInfo.softwareVersion = aid.softwareVersion.joinToString(":") { "%02X".format(it) }
        App.getInstance().kiteInfo.macAddress = aid.address
    }

    private fun check(): OTAUiState {
        states.clear()
        vm.checkOTA()
        waitFor("the check", 10) { states.isNotEmpty() }
        return states[0]
    }

    private fun download(bean: FirmwareVersionBean): String {
        // Stays empty until a listener callback sets it; onError builds "error $e", so a null
        // exception yields "error null".
        var result = ""
        vm.downloadFirmwareFile(bean, object : OTAViewModel.DownloadProgressListener {
            override fun onProgress(progress: Int) {}
            override fun onFinished() { result = "finished" }
            override fun onError(e: Exception?) { result = "error $e" }
        })
        waitFor("the download", 10) { result.isNotEmpty() }
        return result
    }

    @Test
    fun updatesToTheServersVersionAndIsThenLatest() {
        // The Bluetooth path needs the default adapter enabled and both permissions granted to the
        // Robolectric application.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        val aid = HearingAid("C0:11:22:33:44:66", "Kite2")
        aid.advertise()
        server.publishFirmware(2, 1, "0.5", "0.4", "0.3", "en", "better sound")
        // Stores the aid's current versions so that check compares them with the release just
        // published.
        readVersions(aid)

        val offer = (check() as OTAUiState.NewVersion).firmwareVersionBean!!
        assertEquals(listOf("better sound"), offer.noteRows)
        assertEquals("finished", download(offer))

        // what BaseVActivity does with the download: untar it and flash each part, rescanning after each reboot
        val fota = FotaService.getInstance()
        val tar = File(fota.cacheDir, "tarfirmware.tar")
        // pendingFiles works as a queue whose index 0 is the next part to write; parts keeps a
        // copy because the callbacks shrink the queue.
        fota.pendingFiles = ArrayList(FirmwareUntar.extractFirmware(tar.absolutePath, tar.parentFile))
        val parts = ArrayList(fota.pendingFiles)
        BleManager.getInstance().prepare(RuntimeEnvironment.getApplication())
        var flashed = 0
        fota.deviceService.setFotaCallback(object : FotaService.FOTACallback {
            override fun onScanTimeout() {}
            // A new OTA link clears rebootPending before the head part goes out, so a later failed
            // connection can be told apart from one that follows a reboot.
            override fun onOTABtConnected() {
                BleManager.getInstance().rebootPending = false
                fota.deviceService.writeFirmware(fota.pendingFiles[0])
            }
            override fun onProgress(progress: Int) {}
            override fun onSuccess() { fota.pendingFiles.removeAt(0); flashed++ }
            override fun onError() { throw AssertionError("OTA error") }
            override fun onOTABtConnectFailed(error: Int) {
                // After a flash the aid reboots and the link fails. Only when a reboot was pending
                // and parts remain does this mark success and rescan after 300 ms, so the next
                // part is written on the next connection.
                if (BleManager.getInstance().rebootPending && fota.pendingFiles.isNotEmpty()) {
                    BleManager.getInstance().setOtaUpdateSuccess()
                    fota.rescanDelayed(300)
                }
            }
        })
        fota.deviceService.setMacAddress(aid.address)
        fota.deviceService.rescanDevice()
        waitFor("both parts flashed", 40) { flashed == 2 }

        // The aid must receive the untarred parts in archive order, the first under "mcu" and the
        // second under "dsp".
        assertArrayEquals("mcu first", parts[0], aid.ota.flashed["mcu"])
        assertArrayEquals(parts[1], aid.ota.flashed["dsp"])
        // Re-read after the reboots: the aid now reports 5.4.3, so a fresh check must find nothing
        // newer.
        readVersions(aid)
        assertEquals("5.4.3", App.getInstance().kiteInfo.simpleSoftwareVersion)
        assertArrayEquals(byteArrayOf(5, 0, 4, 0, 3, 0), aid.displayVersion)
        assertEquals(OTAUiState.LastVersion, check())
    }

    @Test
    fun anEmptyFileInTheArchiveDoesNotStopTheUntar() {
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "untar")
        val tar = File(dir.apply { mkdirs() }, "parts.tar")
        TarArchiveOutputStream(tar.outputStream()).use { out ->
            for ((name, data) in listOf("empty.bin" to byteArrayOf(), "dsp.bin" to byteArrayOf(1, 2, 3))) {
                // The empty entry is declared with size 0 and gets no bytes; extraction must still
                // return both parts, sized 0 and 3 in archive order.
                out.putArchiveEntry(TarArchiveEntry(name).apply { size = data.size.toLong() })
                out.write(data)
                out.closeArchiveEntry()
            }
        }
        val parts = FirmwareUntar.extractFirmware(tar.absolutePath, dir)
        assertEquals(listOf(0, 3), parts.map { it.size })
    }

    @Test
    fun anUpdateWhoseTransferEndCarriesSequence127Succeeds() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        val aid = HearingAid("C0:11:22:33:44:77", "Kite2")
        aid.advertise()
        // one frame each for the handshake, the image header and the transfer end, one per 174-byte chunk;
        // the image is sized so that the transfer end goes out with sequence 127, after which the count wraps
        val seq = BleManager::class.java.getDeclaredField("frameSeq").apply { isAccessible = true }.getByte(BleManager.getInstance())
        // If the handshake takes seq, the header takes seq + 1, the chunks follow, and the end
        // takes seq + 2 + chunks; solving for 127 gives 125 - seq modulo 256, e.g. seq 0 gives 125
        // chunks of 21750 bytes, and a result of 0 becomes 256 so the image is never empty.
        val chunks = Math.floorMod(125 - seq, 256).let { if (it == 0) 256 else it }
        val image = ByteArray(chunks * 174)
        // The first four bytes hold the image length, least significant byte first, and the text
        // label follows at offset 4.
        for (i in 0 until 4) image[i] = (image.size shr (8 * i)).toByte()
        "mcu_0.7".toByteArray().copyInto(image, 4)
        val device = DeviceService.getInstance()
        // the manager outlives a test: it takes this test's Bluetooth adapter and leaves none to the next
        val adapter = BleManager::class.java.getDeclaredField("bluetoothAdapter").apply { isAccessible = true }
        // Clearing the field makes prepare take this test's adapter; the same clearing at the end
        // leaves none for the next test.
        adapter.set(BleManager.getInstance(), null)
        BleManager.getInstance().prepare(RuntimeEnvironment.getApplication())
        var result = ""
        var rebooted = false
        device.setFotaCallback(object : FotaService.FOTACallback {
            override fun onScanTimeout() {}
            override fun onOTABtConnected() { device.writeFirmware(image) }
            override fun onProgress(progress: Int) {}
            override fun onSuccess() { result = "success" }
            override fun onError() { result = "error" }
            // The reboot after a successful flash shows up as a failed OTA connection.
            override fun onOTABtConnectFailed(error: Int) { rebooted = true }
        })
        device.setMacAddress(aid.address)
        device.rescanDevice()
        waitFor("the update", 40) { result.isNotEmpty() }
        assertEquals("success", result)
        assertArrayEquals(image, aid.ota.flashed["mcu"])
        waitFor("the reboot", 10) { rebooted }
        adapter.set(BleManager.getInstance(), null)
    }

    @Test
    fun downloadWithAnotherMd5IsRefused() {
        server.publishFirmware(3, 1, "0.5", "0.4", "0.3", "en", "fixes")
        App.getInstance().kiteInfo.hardwareVersion = "00:00:03:01"
        App.getInstance().kiteInfo.softwareVersion = "00:02:00:02:00:03"
        // Hardware 3.1 matches the release and software 2.2.3 is older than 5.4.3, so the offer is
        // a NewVersion.
        val offer = (check() as OTAUiState.NewVersion).firmwareVersionBean!!
        states.clear()
        // Replacing the MD5 makes the downloaded file fail its check; onError gets a null
        // exception and the view model then emits SystemError.
        assertEquals("error null", download(offer.copy(md5 = "0123456789abcdef0123456789abcdef")))
        waitFor("the state", 5) { states.isNotEmpty() }
        assertEquals(OTAUiState.SystemError("md5 not match or no md5"), states[0])
    }

    @Test
    fun hardwareVersionIsReadAsTheDecimalItIsStoredIn() {
        server.publishFirmware(10, 1, "0.5", "0.4", "0.3", "en", "fixes")
        // Hex 0A is ten, so "00:00:0A:01" reads as hardware 10.1 and matches the release published
        // for 10, 1.
        App.getInstance().kiteInfo.hardwareVersion = "00:00:0A:01" // kept as "10.1"
        App.getInstance().kiteInfo.softwareVersion = "00:02:00:02:00:03"
        assertEquals("10.1", App.getInstance().kiteInfo.simpleHardwareVersion)
        assertTrue(check() is OTAUiState.NewVersion)
    }
}
