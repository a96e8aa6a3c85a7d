package com.welnotix.hearingtest

/**
 * The supported devices, in the order device lists sort them. `bleName` is the name the device
 * advertises over BLE, `btName` its classic Bluetooth (A2DP) name, `imageRid` its picture (-1: none)
 * and `enable` whether the product list offers it.
 */
enum class ProductType(
    val bleName: String,
    val btName: String,
    val enable: Boolean,
    val imageRid: Int,
    val productName: String
) {
    ZBC10_L("ZBC10-L", "ZBC10-L Audio", true, R.drawable.ic_p483_l, "C10 L"),
    ZBC10_R("ZBC10-R", "ZBC10-R Audio", true, R.drawable.ic_p483_r, "C10 R"),
    KITE1("Kite1", "Kite1 Audio", true, R.drawable.ic_kite1, "Kite1"),
    KITE1Plus("Kite1Plus", "Kite1Plus Audio", false, R.drawable.ic_kite1_plus, "Kite1 Plus"),
    KITE2("Kite2", "Kite2 Audio", true, R.drawable.ic_kite2, "Kite2"),
    INCUSMF1("IncusMF1", "IncusMF1 Audio", false, R.drawable.ic_kite1, "MF1"),
    INCUSMF2("IncusMF2", "IncusMF2 Audio", false, R.drawable.ic_kite2, "MF2");

    companion object {
        /**
         * A single-ear report is a C10 of that side; otherwise the hardware version ("major.pcb")
         * tells the model: 5.1 is Kite1 Plus, 2.x Kite2, anything else Kite1.
         */
        @JvmStatic
        fun fromHardwareVersion(hardwareVersion: String?, earStatus: EarStatus): ProductType {
            return when {
                earStatus == EarStatus.LEFT -> ZBC10_L
                earStatus == EarStatus.RIGHT -> ZBC10_R
                hardwareVersion == "5.1" -> KITE1Plus
                hardwareVersion?.startsWith("2.") == true -> KITE2
                else -> KITE1
            }
        }
    }
}

/** Name fragments by which a scan recognises a supported device. */
val BLE_NAME_ARRAY = ProductType.values().map { it.bleName }.distinct().toTypedArray()

/** Where firmware downloads go: the directory FotaService reads them from. */
val _targetDirPath: String
    get() = App.instance.filesDir.absolutePath + "/cache/"
