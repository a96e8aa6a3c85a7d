/*
 * Holds device information the phone reads from the earpiece and turns the raw version strings
 * into display values. The private getters parse hardwareVersion and softwareVersion into dotted
 * decimal strings, which simpleHardwareVersion and simpleSoftwareVersion expose. productType, and
 * btName through it, is looked up from the simple hardware version plus earStatus, and isTowInOne
 * checks both simple versions. No derived value is cached, so each read reflects the current var
 * fields.
 */
package com.welnotix.hearingtest.bean

import com.welnotix.hearingtest.EarStatus
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.ProductType
import com.welnotix.hearingtest.VoiceType

/**
 * 这是手机向耳机获取到的一些信息。
 *
 * @property hardwareVersion Colon-separated hex segments; the display form converts every
 * segment other than "00" to decimal and joins them with dots.
 * @property softwareVersion Colon-separated parts; the display form uses parts 1, 3 and 5.
 */
data class KiteInfo(
    var hardwareVersion: String = "",
    var softwareVersion: String = "",
    var macAddress: String = "",
    var lastUserId: Int = 0,
    var caseId: Int = 0,
    var recordItem: RecordItem? = null,
    var deviceMode: ModeState = ModeState.HEARING_ASSISTANCE,
    var batteryLevel: Int = -1,
    var deviceName: String = "",
    var hearingTestParams: HearingTestParams = HearingTestParams(),
    var earStatus: EarStatus = EarStatus.BOTH,
    var currentTone: Int = 1,
    var displaySoftwareVersion: String = "",
    var batteryLife: Int = 0,
) {
    /**
     * Declared in the body rather than the constructor, so these five properties are left out of
     * the generated equals, hashCode, toString and copy.
     */
    var voiceType: VoiceType? = null
    var volumeDisplaySupported: Boolean = false
    var maxHearingVol: Int = 16
    var currentHearingVol: Int = 1
    var voiceTypeCount: Int = 1

    val btName: String
        get() {
            return productType.btName
        }

    /**
     * Recomputed on every access, so changing hardwareVersion or earStatus changes the next read
     * of this and btName.
     */
    val productType: ProductType
        get() = ProductType.fromHardwareVersion(simpleHardwareVersion, earStatus)

    val simpleHardwareVersion: String
        get() = newHardwareVersion

    val simpleSoftwareVersion: String
        get() = newFirmwareVersion

    val isTowInOne: Boolean
        get() = isTowInOneMode

    // Builds "a.b.c" from parts 1, 3 and 5 of the software version; falls back to parts 1, 1 and 5.
    private val newFirmwareVersion: String
        get() {
            var versionFirm: String = ""
            // A software version without any colon yields an empty string.
            if (softwareVersion.contains(":")) {
                val versionParts = softwareVersion.split(":")
                try {
                    // toInt drops leading zeros, e.g. "x:02:y:10:z:05" gives "2.10.5".
                    var tmp: Int = versionParts[1].toInt()
                    versionFirm += "$tmp."
                    tmp = versionParts[3].toInt()
                    versionFirm += "$tmp."
                    tmp = versionParts[5].toInt()
                    versionFirm += "$tmp"
                } catch (e: Exception) {
                    var tmp: Int = versionParts[1].toInt()
                    versionFirm = "$tmp."
                    tmp = versionParts[1].toInt() // repeat
                    versionFirm += "$tmp."
                    tmp = versionParts[5].toInt()
                    versionFirm += "$tmp"
                }
            }
            return versionFirm
        }

    // Converts each hex segment other than "00" to decimal and joins them with dots.
    private val newHardwareVersion: String
        get() {
            var versionHardware = ""

            if (hardwareVersion.contains(":")) {
                val versionParts = hardwareVersion.split(":".toRegex()).toTypedArray()
                for (s in versionParts) {
                    if ("00" == s) continue
                    // Prefixing 0x makes Integer.decode read the segment as hex, e.g. "01:0A:00"
                    // gives "1." then "10.", and "00" is skipped.
                    val tmp = Integer.decode("0x$s")
                    versionHardware += "$tmp."
                }
                // Drops the dot left after the last kept segment, so the example above ends as
                // "1.10".
                versionHardware = versionHardware.removeSuffix(".")
            }
            return versionHardware
        }

    // Hardware 1.1 and 1.2 never are; 2.2 and 2.3 only from software 15.15.15 on; all others are.
    private val isTowInOneMode: Boolean
        get() {
            if (simpleHardwareVersion == "1.1" || simpleHardwareVersion == "1.2") {
                return false
            }
            if (simpleHardwareVersion == "2.2" || simpleHardwareVersion == "2.3") {
                // E.g. software "15.16.0" compares positive against 15.15.15, so hardware 2.2
                // gives isTowInOne true.
                if (compareVersions(this.simpleSoftwareVersion, "15.15.15") >= 0) {
                    return true
                }
                return false
            } else {
                return true
            }
        }

    /**
     * Compares dotted versions numerically part by part and returns the first nonzero
     * Int.compareTo result, or 0 if all parts match.
     */
    private fun compareVersions(a: String, b: String): Int {
        // Non-numeric parts count as 0, so "15.x.15" compares like "15.0.15".
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        // The shorter version is padded with zeros, so "15.15" equals "15.15.0".
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
