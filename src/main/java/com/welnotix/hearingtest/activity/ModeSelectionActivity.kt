/*
 * Shows and changes a connected hearing device's operating mode, its listening orientation and its
 * assist-hearing and vertiginous switches. On creation it asks the view model for the current
 * algorithm state, and every frame received from the device is forwarded to the same view model
 * for parsing. The view model answers through actionState, which observeViewModel collects and
 * renders into one of two panels, a hearing-assistance panel and a Bluetooth-earphone panel. User
 * toggles and clicks go the other way, as ModelSettingIntent values sent on actionIntent. The
 * hasRecord flag passed in the launching intent decides whether the assist-hearing switches can be
 * turned on at all.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.ListeningMode
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.custom.BubbleWindows
import com.welnotix.hearingtest.databinding.ActivityModeSelectionBinding
import com.welnotix.hearingtest.intent.ModelSettingIntent
import com.welnotix.hearingtest.state.ModeSelectionState
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.setDrawableLeft
import com.welnotix.hearingtest.vm.ModeSelectionModel
import kotlinx.coroutines.launch

class ModeSelectionActivity : BaseVActivity<ModeSelectionModel, ActivityModeSelectionBinding>(),
    CompoundButton.OnCheckedChangeListener {
    /**
     * Set from the launching intent in onCreate. While false, both assist-hearing switches are
     * shown unchecked and disabled whatever the device reports.
     */
    var hasRecordInUsed = false

    override fun getViewBinding(): ActivityModeSelectionBinding {
        return ActivityModeSelectionBinding.inflate(layoutInflater)
    }

    override fun onCreateViewModel(): ModeSelectionModel {
        return ViewModelProvider(this)[ModeSelectionModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when the launching intent carries no "hasRecord" extra.
        hasRecordInUsed = intent.getBooleanExtra("hasRecord", false)
        viewModel.viewModelScope.launch {
            // The reply does not come back from this call; it arrives later as states on
            // actionState.
            viewModel.actionIntent.send(ModelSettingIntent.GetAlgorithmStateIntent)
        }
    }

    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {
        super.onReceiveData(header, length, realData)

        // Only the header and payload are forwarded; the length byte is not passed to the parser.
        viewModel.viewModelScope.launch {
            //解析数据
            viewModel.actionIntent.send(ModelSettingIntent.ParseData(header, realData))
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        binding.run {
            // The activity is the single listener for all three switches, and onCheckedChanged
            // tells them apart by view id.
            hasHearingAssistanceMode.assistHearingSwitch.setOnCheckedChangeListener(this@ModeSelectionActivity)
            hasHearingAssistanceMode.vertiginous.setOnCheckedChangeListener(this@ModeSelectionActivity)
            hasBtEarphoneMode.earphoneModeAssistHearingSwitch.setOnCheckedChangeListener(this@ModeSelectionActivity)
            // Exact string match: only the "KITE1" product type hides the split line in the
            // assistance panel.
            if (App.instance.scanDeviceItem.productType == "KITE1") {
                hasHearingAssistanceMode.splitLine.visibility = View.GONE
            }
        }
    }

    override fun observeViewModel() {
        lifecycleScope.launch {
            // States this screen does not handle fall into the empty else branch and are ignored.
            viewModel.actionState.collect { state ->
                when (state) {
                    is ModeSelectionState.CurrentModel -> {
                        updateModeState(state.state)
                    }

                    is ModeSelectionState.ConnectedDevice -> {
                        setConnectedDevice(state.bleName, state.bluetoothType)
                    }

                    is ModeSelectionState.ListeningModel -> {
                        setListenerModel(state.listeningMode)
                    }

                    is ModeSelectionState.OvdOnSwitch -> {
                        // Device-reported values go through setCheckedImmediatelyNoEvent rather
                        // than the plain checked setter. onCheckedChanged sends an intent for
                        // every change it receives, so a reported state passing through the
                        // listener would be sent straight back to the device.
                        binding.hasHearingAssistanceMode.vertiginous.setCheckedImmediatelyNoEvent(state.isOn)
                    }

                    is ModeSelectionState.EarphoneModeAssistHearingSwitch -> {
                        binding.hasBtEarphoneMode.earphoneModeAssistHearingSwitch.apply {
                            // Example: the device reports isOn = true but hasRecordInUsed is
                            // false, so the switch ends up unchecked and disabled.
                            setCheckedImmediatelyNoEvent(state.isOn && hasRecordInUsed)
                            setEnabled(hasRecordInUsed)
                        }
                    }

                    is ModeSelectionState.AssistHearingSwitch -> {
                        binding.hasHearingAssistanceMode.assistHearingSwitch.apply {
                            setCheckedImmediatelyNoEvent(state.isOn && hasRecordInUsed)
                            setEnabled(hasRecordInUsed)
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Switch ids other than the three listed send nothing.
        viewModel.viewModelScope.launch {
            when (buttonView.id) {
                R.id.assist_hearing_switch -> {
                    viewModel.actionIntent.send(ModelSettingIntent.AssistHearingIntent(isChecked))
                }

                R.id.earphone_mode_assist_hearing_switch -> {
                    viewModel.actionIntent.send(ModelSettingIntent.EarphoneModeAssistHearing(isChecked))
                }

                R.id.vertiginous -> {
                    viewModel.actionIntent.send(ModelSettingIntent.OvdIntent(isChecked))
                }
            }
        }
    }


    fun onClick(view: View) {
        viewModel.viewModelScope.launch {
            when (view.id) {
                // The back icon just closes the screen and sends no intent.
                R.id.left_icon_noXBle -> {
                    finish()
                }

                R.id.bt_earphone_mode -> {
                    viewModel.actionIntent.send(ModelSettingIntent.SwitchModelIntent(ModeState.BLUETOOTH_EARPHONE))
                }

                R.id.assist_hearing_mode -> {
                    viewModel.actionIntent.send(ModelSettingIntent.SwitchModelIntent(ModeState.HEARING_ASSISTANCE))
                }

                R.id.lyt_environment -> {
                    // Only a tap on the orientation that is not already selected sends anything,
                    // so tapping the current one does nothing.
                    if (binding.hasHearingAssistanceMode.hasEnvironmentOrientation.isSelected.not()) {
                        selectOrientation(ListeningMode.ENVIRONMENT)
                    }
                }

                R.id.lyt_focus -> {
                    if (binding.hasHearingAssistanceMode.hasFocusOrientation.isSelected.not()) {
                        selectOrientation(ListeningMode.FOCUS)
                    }
                }

            }
        }
    }

    /**
     * 设置选中的收听模式档位
     *
     * @param listeningMode ListeningMode
     */
    private fun setListenerModel(listeningMode: ListeningMode) {
        binding.hasHearingAssistanceMode.run {
            // Each option has two views that are kept in step, and exactly one option is selected
            // afterwards; any mode other than ENVIRONMENT selects FOCUS.
            if (listeningMode == ListeningMode.ENVIRONMENT) {
                hasEnvironmentOrientation.isSelected = true
                checkboxEnvironment.isSelected = true
                hasFocusOrientation.isSelected = false
                checkboxFocus.isSelected = false
            } else {
                hasEnvironmentOrientation.isSelected = false
                checkboxEnvironment.isSelected = false
                hasFocusOrientation.isSelected = true
                checkboxFocus.isSelected = true
            }
        }

    }

    /**
     * 选择收听模式
     * @param listeningMode ListeningMode
     */
    fun selectOrientation(listeningMode: ListeningMode) {

        // The request is sent only if the chosen row's bottom edge, raised by 16dp, is not below
        // the top of the leftIconNoXBle view on screen.
        val view = if (listeningMode == ListeningMode.ENVIRONMENT) {
            binding.hasHearingAssistanceMode.lytEnvironment
        } else {
            binding.hasHearingAssistanceMode.lytFocus
        }
        val location1 = IntArray(2)
        view.getLocationOnScreen(location1)
        // Example: row top 600px, height 200px, 16dp = 48px gives 752. With the icon's top at 700,
        // 752 > 700 and nothing is sent; with it at 800, the intent is sent.
        val bottom = location1[1] + view.height - DensityUtil.dp2px(16)
        val location2 = IntArray(2)
        binding.leftIconNoXBle.getLocationOnScreen(location2)
        if (bottom > location2[1]) {
            return
        }
        viewModel.viewModelScope.launch {
            viewModel.actionIntent.send(ModelSettingIntent.SwitchListeningModeIntent(listeningMode))
        }

    }


    /**
     * 更新当前模式状态
     * @param state ModeState
     */
    private fun updateModeState(state: ModeState) {
        // The three fallback states, LAST_CONNECTION_TIMED_OUT, PAIR_MODE and UNKNOWN, share one
        // path: assistance panel, no bubble, pairing dialog. Both reconnect states share the
        // bubble path, and any state not listed is ignored.
        when (state) {
            ModeState.HEARING_ASSISTANCE -> {
                hearingAssistanceMode()
            }

            ModeState.BLUETOOTH_EARPHONE -> {
                bluetoothEarphoneMode()
            }

            ModeState.RECONNECTING_TIMEOUT -> {
                showBluetoothConnectTimeOutDlg()
            }

            ModeState.RECONNECTING_BLUETOOTH -> {
                showConnectBubble()
            }

            ModeState.START_RECONNECT_BLUETOOTH -> {
                showConnectBubble()
            }

            ModeState.LAST_CONNECTION_TIMED_OUT -> {
                binding.hasHearingAssistanceMode.root.visibility = View.VISIBLE
                binding.hasBtEarphoneMode.root.visibility = View.GONE
                dismissBubble()
                showBluetoothPairDlg()
            }

            ModeState.PAIR_MODE -> {
                binding.hasHearingAssistanceMode.root.visibility = View.VISIBLE
                binding.hasBtEarphoneMode.root.visibility = View.GONE
                dismissBubble()
                showBluetoothPairDlg()
            }

            ModeState.PAIR_FAILED -> {
                // Unlike the other failure states, this one leaves the panel visibility as it was.
                dismissBubble()
                showPingCodeLostDialog()
            }

            ModeState.UNKNOWN -> {
                binding.hasHearingAssistanceMode.root.visibility = View.VISIBLE
                binding.hasBtEarphoneMode.root.visibility = View.GONE
                dismissBubble()
                showBluetoothPairDlg()
            }

            else -> {}
        }
    }

    private fun hearingAssistanceMode() {
        binding.hasHearingAssistanceMode.run {
            // Non-English languages keep the mode label on one line; English lets it wrap.
            tvModelNum.isSingleLine = AppUtils.getAppLanguage() != AppLanguage.ENGLISH
        }
        // The two panels are always set as a pair, so exactly one of them is visible after this
        // method.
        binding.hasHearingAssistanceMode.root.visibility = View.VISIBLE
        binding.hasBtEarphoneMode.root.visibility = View.GONE
        dismissDialog()
        dismissBubble()
    }

    private fun bluetoothEarphoneMode() {
        // This mirrors hearingAssistanceMode, with the panels swapped; both also close any open
        // dialog and bubble.
        binding.hasHearingAssistanceMode.root.visibility = View.GONE
        binding.hasBtEarphoneMode.root.visibility = View.VISIBLE
        dismissDialog()
        dismissBubble()
    }

    private fun showConnectBubble() {
        // If a bubble is already showing, a further reconnect state opens the connecting dialog
        // instead of stacking a second bubble.
        if (bubbleWindows?.isShowing == true) {
            showBluetoothConnectingDlg()
            return
        }
        val msg = getString(R.string.re_establishing_connection)
        // A tap outside the bubble also opens the connecting dialog.
        showBubbleWindows(
            msg,
            listener = object : BubbleWindows.OutsideClickListener {
                override fun onClick() {
                    showBluetoothConnectingDlg()
                }
            })
    }

    /**
     * 设置连接上的设备
     * @param bleName String?
     * @param bleType Byte
     */
    private fun setConnectedDevice(bleName: String?, bleType: Byte) {
        // A null or empty name leaves the views untouched, so a previously shown device name stays
        // on screen.
        if (!TextUtils.isEmpty(bleName)) {
            binding.hasBtEarphoneMode.run {
                tvConnectedTitle.visibility = View.VISIBLE
                tvConnectedDevice.visibility = View.VISIBLE
                tvConnectedDevice.text = bleName
                // Type 1 selects the single icon and type 2 the double icon; any other byte falls
                // back to the default icon.
                val res = if (bleType == 1.toByte()) {
                    R.drawable.ic_mask_single
                } else if (bleType == 2.toByte()) {
                    R.drawable.ic_mask_double
                } else {
                    R.drawable.ic_earstorm
                }
                tvConnectedDevice.setDrawableLeft(res)
            }

        }
    }
}
