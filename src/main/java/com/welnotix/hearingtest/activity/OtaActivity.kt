/*
 * Shows what a newer firmware version offers and starts the update when the user presses the
 * button. initViews reads the FirmwareVersionBean from the starting intent, lists its note rows as
 * numbered items and caches the OTA debug mode. onClick calls startOta, which checks the battery
 * level first.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.OtaDebugType
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.FirmwareVersionBean
import com.welnotix.hearingtest.custom.AdviceItemLayout
import com.welnotix.hearingtest.databinding.ActivityOtaBinding
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.utils.setImageText

class OtaActivity : BaseVActivity<BaseViewModel, ActivityOtaBinding>() {

    private lateinit var firmwareInfo: FirmwareVersionBean

    var otaDebugTypeIndex = OtaDebugType.NORMAL.index

    override fun onCreateViewModel(): BaseViewModel = ViewModelProvider(this).get(BaseViewModel::class.java)

    override fun getViewBinding() = ActivityOtaBinding.inflate(layoutInflater)

    override fun initViews(savedInstanceState: Bundle?) {
        setLeftClick(getString(R.string.back), listener = {
            finish()
        })

        // The cast throws if the "newVersion" extra is missing or of another type, so callers must
        // always supply it.
        firmwareInfo = intent.getSerializableExtra("newVersion") as FirmwareVersionBean;

        binding.versionText.text = getString(R.string.exist_new_version, firmwareInfo.displayVersionName)
        // Without notes, one default tip string is used, so at least one numbered item is shown.
        if (firmwareInfo.noteRows == null) {
            val version0Notes = getString(R.string.ota_tip)
            firmwareInfo.noteRows = listOf(version0Notes)
        }
        firmwareInfo.noteRows?.forEachIndexed { index, it ->
            val adviceItem = AdviceItemLayout(this)
                .apply {
                    setIndex((index + 1).toString())
                    // Numbering starts at 1, so the third row shows "3"; line breaks inside a note
                    // are removed.
                    setContent(it.replace("\n",""))
                    setMarginTop(12)
                    this.setBold()
                    this.setTextColor(ContextCompat.getColor(this@OtaActivity, R.color.c_8C8799))
                }
            binding.noticeLayout.addView(adviceItem)
        }
        binding.noticeText5.setImageText(getString(R.string.stay_under_kite), null, R.drawable.ic_warning)

        otaDebugTypeIndex = SettingsDataStore.getDataSync("key_ota_debug_mode", OtaDebugType.NORMAL.index).toInt()
    }

    fun onClick(view: View) = cancelFastClick {
        if (view.id == R.id.btn) {

            // In automatic test mode a tap only shows a toast and never starts the update.
            if (otaDebugTypeIndex == OtaDebugType.OTA_AUTO.index) {
                showToast("自动化测试，请勿手动操作！")
            } else {
                startOta()
            }
        }
    }

    fun startOta() {
        val scanDeviceItem = App.instance.kiteInfo

        val debugMode = SettingsDataStore.getDataSync("key_ota_debug_mode", OtaDebugType.NORMAL.index)
        // Normal mode needs at least 15% battery and any other debug mode needs 5%. For example, a
        // level of 10 starts the download in a debug mode but opens the warning dialog in normal
        // mode.
        val minBatteryLevel = if(debugMode.toInt() == OtaDebugType.NORMAL.index) 15 else  5;
        if (scanDeviceItem.batteryLevel >= minBatteryLevel) {
            startDownloadFirmwareFile(firmwareInfo)
        } else {
            val content = getString(R.string.ota_low_hint, firmwareInfo.displayVersionName)
            val title = getString(R.string.kite_battery_lower, minBatteryLevel)
            // The dialog's button closes it and calls ignoreUpdate rather than retrying the
            // update.
            showSingleButtonDialog(title, content, clickListener = {
                dismissDialog()
                otaViewModel.ignoreUpdate()
            }, iconRid = R.drawable.ico_dialog_warning)
        }
    }

    override fun observeViewModel() {

    }

    override fun finish() {
        // Every exit, including the back button, returns RESULT_OK, so the result code does not
        // show whether an update ran.
        setResult(RESULT_OK)
        super.finish()
    }
}
