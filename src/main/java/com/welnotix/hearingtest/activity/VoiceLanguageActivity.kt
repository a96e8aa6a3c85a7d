/*
 * Lets the user pick a voice language for the connected device, sends the choice over BLE and
 * returns to the main screen once the device confirms it. initViews builds the list with the
 * stored voice type preselected. Picking the entry that is already stored skips the device round
 * trip and navigates at once. onReceiveData handles the device's reply and updates the shared
 * kiteInfo. goToMain records on scanDeviceItem that the language step is done, stores it through
 * DeviceDaoManager and opens MainActivity.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.VoiceType
import com.welnotix.hearingtest.adapter.VoiceLanguageAdapter
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.custom.CustomLinearLayoutManager
import com.welnotix.hearingtest.databinding.ActivityVoiceLanguageBinding
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.vm.VoiceLanguageViewModel
import java.nio.ByteBuffer
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VoiceLanguageActivity : BaseVActivity<VoiceLanguageViewModel, ActivityVoiceLanguageBinding>() {

    private lateinit var mAdapter: VoiceLanguageAdapter

    override fun initViews(savedInstanceState: Bundle?) {
        // close the device list screen if it is still open
        ActivityCollector.activities.firstOrNull { it is DeviceListActivity }?.finish()

        val kite = App.instance.kiteInfo
        // defaultIndex is read once, when the screen is created, so onSelected keeps comparing
        // against this value even after onReceiveData changes kiteInfo.voiceType.
        val defaultIndex = kite.voiceType?.index ?: -1
        val selectedType = VoiceType.values().find { it.index == defaultIndex }
        mAdapter = VoiceLanguageAdapter(selectedType)
        binding.recyclerView.layoutManager = CustomLinearLayoutManager(this)
        binding.recyclerView.adapter = mAdapter
        mAdapter.setSelectedListener(object :VoiceLanguageAdapter.SelectedListener{
            override fun onSelected(voiceIndex: Int) {
                // Tapping the current language leaves without sending anything; any other choice
                // waits for the device's 114 reply, and onReceiveData then navigates.
                if (defaultIndex == voiceIndex) {
                    goToMain()
                } else {
                    // 114: set voice type command
                    BleOperation.instance.addCommand(114.toByte(), voiceIndex.toByte())
                }
            }
        })

        // Adds a contact-service button to the title bar that opens the service dialog; its
        // phone-number callback has an empty body here.
        setRightClick(
            tvTextContent = getString(R.string.contact_service), tvIconRid = R.drawable.ic_phone_white_24dp, tvListener = {
                showContactServiceDlg(phoneNumClickListener = object : BaseDialogActivity.PhoneNumClickListener{
                    override fun onPhoneNumClicked() {
                    }
                })
            })
    }

    /**
     * The base class sees every frame first; for header 114 the device echoes the applied voice
     * index in realData[0].
     */
    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {
        super.onReceiveData(header, length, realData)
        if (header == 114.toByte()) {
            val selectIndex = realData[0]
            // Byte.toInt keeps the sign, so a byte of 0x80 becomes -128; when no VoiceType
            // matches, type is null and the stored voice type is cleared.
            val type = VoiceType.values().find { it.index == selectIndex.toInt() }
            App.instance.kiteInfo.voiceType = type
            showBubbleWindows(getString(R.string.Device_alter_success), R.drawable.ic_kite_success)
            // Keeps the success bubble on screen for 200 ms before goToMain finishes the activity;
            // the job runs in the view model's scope.
            viewModel.viewModelScope.launch {
                delay(200)
                goToMain()
            }
        } else if (header == 27.toByte()) {
            // 27: volume info
            val buffer = ByteBuffer.wrap(realData)
            // Skips the first byte, then reads max and current hearing volume in that order; a
            // realData shorter than three bytes throws BufferUnderflowException.
            buffer.get()
            val maxHearingVol = buffer.get()
            val currentHearingVol = buffer.get()
            App.instance.kiteInfo.let {
                it.volumeDisplaySupported = true
                it.maxHearingVol = maxHearingVol.toInt()
                it.currentHearingVol = currentHearingVol.toInt()
            }
        }
    }

    /**
     * Marks the device as having its voice language set and stores it before finishing, so this
     * screen is not shown again for it; MainActivity receives isSwitchDevice = true.
     */
    fun goToMain() {
        App.instance.scanDeviceItem.let {
            it.hasSetVoiceLanguage = true
            DeviceDaoManager.updateDeviceSync(it)
        }
        finish()
        openActivity(MainActivity::class.java) {
            putExtra("isSwitchDevice", true)
        }
    }

    override fun getViewBinding(): ActivityVoiceLanguageBinding = ActivityVoiceLanguageBinding.inflate(layoutInflater)

    override fun observeViewModel() {

    }

    override fun onCreateViewModel(): VoiceLanguageViewModel = ViewModelProvider(this).get(VoiceLanguageViewModel::class.java)

    override fun onBack() {}
}
