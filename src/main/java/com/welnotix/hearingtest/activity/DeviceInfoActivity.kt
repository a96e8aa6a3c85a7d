/*
 * Shows one hearing device passed in through the intent and lets the user rename it, choose its
 * voice prompt language, factory-reset it and check for firmware updates. Device commands are
 * queued through BleOperation by header byte. Replies come back through onReceiveData keyed by the
 * same bytes (84 battery, 113 reset, 114 voice), and they update the views and the shared App
 * kiteInfo. Firmware checks go through otaViewModel, whose actionState is collected in
 * observeOtaViewModel after initViews has called initOTAViewModel. Renames and reset-driven
 * deletions are written through DeviceDaoManager and then announced with a DeviceHistoryChanged
 * event.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.VoiceType
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.EventBean
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.custom.CustomDialog
import com.welnotix.hearingtest.custom.LanguagePopupWindow
import com.welnotix.hearingtest.databinding.ActivityDeviceInfoBinding
import com.welnotix.hearingtest.observer.MyObserverManager
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.state.OTAUiState
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.utils.openActivity
import kotlinx.coroutines.launch

/*
设备详情页面
 */
class DeviceInfoActivity : BaseVActivity<BaseViewModel, ActivityDeviceInfoBinding>() {
    /**
     * Set to true only when the user confirms a reset in showResetDeviceDlg. The 113 reply checks
     * it and clears it, so only a reset started from this screen can delete the stored record.
     */
    private var isResetByApp = false
    /**
     * Read from the "deviceItem" intent extra. While it is null, the device fields stay unset and
     * renaming, battery updates and the OTA check are all skipped.
     */
    var deviceItem: DeviceItem? = null

    lateinit var popupWindow: LanguagePopupWindow

    private lateinit var voiceArray: Array<String>


    /**
     * Mirrors kiteInfo.voiceType. It changes only when the device confirms with a 114 reply, not
     * when the user picks an entry.
     */
    var currentVoiceType: VoiceType? = null

    /**
     * Once a SystemError state arrives, this stays true for the rest of the activity's life. After
     * that the firmware button shows the server error dialog instead of checking again.
     */
    var isSystemError: Boolean = false


    override fun getViewBinding(): ActivityDeviceInfoBinding {
        return ActivityDeviceInfoBinding.inflate(layoutInflater)
    }

    private fun initPopupWindow() {
        // Built in VoiceType declaration order, so a popup index maps back through
        // VoiceType.values()[index] and the preselection can use ordinal.
        voiceArray = VoiceType.values().map { it.langName }.toTypedArray()
        popupWindow = LanguagePopupWindow(binding.itemVoice, window, voiceArray)

        currentVoiceType = App.getInstance().kiteInfo.voiceType
        currentVoiceType?.let {
            binding.itemVoice.setItemValue(it.langName)
        }

        popupWindow.setItemSelectListener(object: LanguagePopupWindow.ItemSelectListener {
            override fun onSelected(index: Int) {
                popupWindow.dismiss()
                val item = VoiceType.values()[index]
                // Sends command 114 with the type's own index field, which need not equal its
                // ordinal. The shown value is left alone until the device replies.
                BleOperation.getInstance().addCommand(114.toByte(), item.index.toByte())
            }

        })
    }



    private fun observeOtaViewModel(){
        lifecycleScope.launch{
            // Collection runs until lifecycleScope is cancelled at destroy, and any state not
            // matched below is ignored.
            otaViewModel.actionState.collect {
                when(it){
                    is OTAUiState.LastVersion -> {
                        setFirmwareUpdateBtnEnable(true)
                        showSingleButtonDialog(getString(R.string.software_update_title),getString(R.string.latest_software),getString(R.string.ok), null, R.drawable.ico_dialog_up_to_date)
                    }
                    is OTAUiState.NetError -> showNoNetworkDialog()
                    is OTAUiState.SystemError -> {
                        isSystemError = true
                        // Only the text turns gray here; the button stays clickable, and onClick
                        // uses isSystemError to show the error instead.
                        setFirmwareUpdateBtnEnable(false)
                        showServerErrorDialog()
                    }
                    is OTAUiState.Loading -> {
                        // The bubble is dismissed with the same message string it was shown with.
                        if(it.show){
                            showBubbleWindows(getString(R.string.loading_msg))
                        }else{
                            dismissBubble(getString(R.string.loading_msg))
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun setDeviceName(){
        deviceItem?.let { deviceItem->
            val name = deviceItem.getDisplayDeviceName(this)
            showSetDeviceNameDlg(contentText = name, hintText = name, textIconRid = 0, editListener = object : CustomDialog.Builder.EditListener {
                override fun onEditDone(inputText: String, isSkip: Boolean) {
                    // The edit is compared with the stored deviceName, not the display name, and
                    // is saved only when it differs.
                    if (inputText != deviceItem.deviceName) {
                        binding.tvDeviceName.setText(inputText)
                        // Replaces the field with a copy, so later edits and the database update
                        // both see the new name.
                        this@DeviceInfoActivity.deviceItem = deviceItem.copy(deviceName = inputText)
                        // Launched in the view model's scope rather than lifecycleScope, so it is
                        // not tied to this activity instance's lifecycle. The event is sent only
                        // after the update finishes, so listeners reload the new name.
                        viewModel.viewModelScope.launch {
                            DeviceDaoManager.updateDevice(this@DeviceInfoActivity.deviceItem!!)
                            MyObserverManager.getInstance().sendEvent(EventBean.DeviceHistoryChanged)


                        }
                    }
                }

            })
        }

    }


    override fun initViews(savedInstanceState: Bundle?) {
        deviceItem = intent.getParcelableExtra("deviceItem")

        deviceItem?.let { deviceItem ->

            binding.tvDeviceName.setText(deviceItem.getDisplayDeviceName(this))

            // Product types not listed here show an empty value.
            val deviceType = when(deviceItem.productType) {
                "KITE1" -> getString(R.string.kite1)
                "KITE1Plus" -> getString(R.string.kite1_plus)
                "KITE2" -> getString(R.string.kite2)
                "ZBC10_L" -> getString(R.string.zbc10_l)
                "ZBC10_R" -> getString(R.string.zbc10_r)
                "INCUSMF1" -> getString(R.string.Welnotix_MF1)
                "INCUSMF2" -> getString(R.string.Welnotix_MF2)
                else -> ""
            }
            binding.itemProductType.setItemValue(deviceType)

            binding.itemHardwareVersion.setItemValue(deviceItem.hardwareVersion)

            val softwareVersion = deviceItem.displaySoftwareVersion
            // Falls back to the raw softwareVersion when there is no display version.
            binding.itemSoftwareVersion.setItemValue(softwareVersion.ifEmpty { deviceItem.softwareVersion })

            binding.itemMacAddress.setItemValue(deviceItem.macAddress)

            // The rename action is offered only for a connected device. A disconnected one hides
            // the firmware, reset and voice controls and shows "-" for battery.
            if(deviceItem.isConnected()) {
                binding.itemBattery.setItemValue(getString(R.string.battery_level,App.getInstance().kiteInfo.batteryLevel))
                setRightClick(0, getString(R.string.device_name_edit), R.drawable.ic_edit, {}, {
                    setDeviceName()
                } )
            }else{
                binding.itemBattery.setItemValue("-")
                binding.btnFirmwareUpdate.visibility = View.INVISIBLE
                binding.btnReset.visibility = View.INVISIBLE
                binding.itemVoice.visibility = View.GONE
            }
        }

        // In neutral mode the firmware button is removed even for a connected device.
        if(App.getInstance().isNeutral()){
            binding.btnFirmwareUpdate.visibility = View.GONE
        }

        initPopupWindow()
        initOTAViewModel()

        observeOtaViewModel()

        // The voice row is also hidden while the device has not reported any voice type.
        if(App.getInstance().kiteInfo.voiceType == null){
            binding.itemVoice.visibility = View.GONE
        }

    }

    internal fun setFirmwareUpdateBtnEnable(isEnable: Boolean) {
        if (isEnable) {
            binding.btnFirmwareUpdate.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        } else {
            binding.btnFirmwareUpdate.setTextColor(ContextCompat.getColor(this, R.color.colorGray3))
        }
    }

    internal fun showResetDeviceDlg(){
        val title = getString(R.string.reset_device_title)
        val content = getString(R.string.reset_device_content)
        val cancel = getString(R.string.cancel_btn)
        val confirm = getString(R.string.cancel)
        // The reset runs from onNegativeClick. Command 113 with payload 0 is queued, and the flag
        // is set so the 113 reply can tell that this screen requested it.
        showTwoButtonDialog(title, content, confirm, cancel, object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                override fun onNegativeClick() {
                    super.onNegativeClick()
                    showBubbleWindows(getString(R.string.loading_msg))

                    BleOperation.getInstance().addCommand(113.toByte(), 0)
                    isResetByApp = true
                }
            }, R.drawable.ico_dialog_warning)
    }

    fun onClick(view: View){
        // return@cancelFastClick below exits only this lambda, not onClick.
        cancelFastClick {
            when(view.id){
                R.id.btn_reset ->{
                    showResetDeviceDlg()
                }
                R.id.im_language ->{
                    currentVoiceType?.let {
                        // Preselects the current language before the popup opens.
                        popupWindow.setSelectedIndex(it.ordinal, true)
                    }
                    popupWindow.show()
                }
                R.id.btn_firmware_update ->{
                    if(isSystemError){
                        showServerErrorDialog()
                        return@cancelFastClick
                    }
                    // Checks for firmware only when the device is connected.
                    deviceItem?.let { if (it.isConnected()) otaViewModel.checkOTA() }
                }
                R.id.fl_OTA_history ->{
                    openActivity(OtaHistoryActivity::class.java){
                        // Both extras are null when deviceItem is null.
                        putExtra("hardwareVersion",deviceItem?.hardwareVersion)
                        putExtra("softwareVersion",deviceItem?.displaySoftwareVersion)
                    }
                }
            }
        }
    }

    override fun onCreateViewModel(): BaseViewModel {
        return ViewModelProvider(this)[BaseViewModel::class.java]
    }

    override fun observeViewModel() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called with no argument so that any bubble still open, such as the reset loading bubble,
        // is dismissed.
        dismissBubble()
    }

    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {
        super.onReceiveData(header, length, realData)
        // battery level report
        if (header == 84.toByte()) {
            deviceItem?.let {
                if(it.isConnected()) {
                    // The first payload byte is shown as the battery level, and only while the
                    // device is connected.
                    binding.itemBattery.setItemValue(getString(R.string.battery_level, realData[0].toInt()))
                }
            }

        // factory reset response
        }else if(header == 113.toByte()){
            // Clears the saved "btaddress" on every 113 reply, whoever started the reset.
            SettingsDataStore.putDataSync("btaddress", "")
            // The record is deleted only in product-test mode and only for a reset started from
            // this screen.
            if((App.getInstance().isProductTest()) && isResetByApp){
                isResetByApp = false
                viewModel.viewModelScope.launch {
                    deviceItem?.let {
                        DeviceDaoManager.deleteDevice(it)
                        MyObserverManager.getInstance().sendEvent(EventBean.DeviceHistoryChanged)
                    }

                }
            }
        // voice language response
        }else if(header == 114.toByte()){

            // Searches for the type whose index equals the first payload byte. If none matches,
            // voiceType stays null and the UI keeps its old value.
            var voiceType: VoiceType? = null
            for(type in VoiceType.values()){
                if(type.index == realData[0].toInt()){
                    voiceType = type
                    break
                }
            }

            voiceType?.let {
                currentVoiceType = it
                App.getInstance().kiteInfo.voiceType = it
                binding.itemVoice.setItemValue(it.langName)
            }

            // The success bubble shows for 800 ms on every 114 reply, even when no type matched.
            showBubbleWindows(getString(R.string.setting_successful), R.drawable.b05_icon_done_44_44_196bfb, null, false, 0, 800L)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reads the live kiteInfo rather than the intent's item, falling back to
        // simpleSoftwareVersion when the display version is empty.
        deviceItem?.let { if (it.isConnected()) binding.itemSoftwareVersion.setItemValue(App.getInstance().kiteInfo.displaySoftwareVersion.ifEmpty { App.getInstance().kiteInfo.simpleSoftwareVersion }) }
    }

}
