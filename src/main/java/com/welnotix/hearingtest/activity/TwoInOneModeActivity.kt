/*
 * Shows whether a two-in-one device is in hearing assistance or Bluetooth earphone mode and lets
 * the user switch between them. The launching extra sets the first label, and onCreate then asks
 * the view model for the device's current status. Each frame the activity receives goes to the
 * view model to parse, and the CurrentModel and BluetoothSwitchState results it emits update the
 * label. Button taps send SwitchModelIntent through the same intent channel.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.databinding.ActivityTwoInOneModeBinding
import com.welnotix.hearingtest.intent.ModelSettingIntent
import com.welnotix.hearingtest.state.ModeSelectionState
import com.welnotix.hearingtest.vm.ModeSelectionModel
import kotlinx.coroutines.launch

/**
 * The mode screen of two-in-one devices (route /yinbei/TwoInOneModeActivity). MainClickHandler opens
 * it with the dashboard's mode as "modeState"; the device's two-in-one status (0xd6) then keeps it
 * current, and the buttons switch between hearing assistance and Bluetooth earphone.
 */
class TwoInOneModeActivity : BaseVActivity<ModeSelectionModel, ActivityTwoInOneModeBinding>() {

    override fun getViewBinding(): ActivityTwoInOneModeBinding {
        return ActivityTwoInOneModeBinding.inflate(layoutInflater)
    }

    override fun onCreateViewModel(): ModeSelectionModel {
        return ViewModelProvider(this)[ModeSelectionModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for the device's mode once, so the label shows what the device reports rather than
        // only the launching extra.
        viewModel.viewModelScope.launch {
            viewModel.actionIntent.send(ModelSettingIntent.GetModeStatusIntent)
        }
    }

    /**
     * Passes each received frame's header and body to the view model; the length byte is not
     * forwarded.
     */
    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {
        super.onReceiveData(header, length, realData)
        viewModel.viewModelScope.launch {
            viewModel.actionIntent.send(ModelSettingIntent.ParseData(header, realData))
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A missing extra falls back to hearing assistance, and a string that names no ModeState
        // makes valueOf throw.
        updateModeState(ModeState.valueOf(intent.getStringExtra("modeState") ?: ModeState.HEARING_ASSISTANCE.name))
    }

    override fun observeViewModel() {
        lifecycleScope.launch {
            // Collected in lifecycleScope, so collection ends when the activity is destroyed;
            // states other than the two below are ignored.
            viewModel.actionState.collect { state ->
                when (state) {
                    is ModeSelectionState.CurrentModel -> updateModeState(state.state)
                    // With the Bluetooth side off, the device is in hearing assistance.
                    is ModeSelectionState.BluetoothSwitchState -> if (!state.isBluetoothOn) updateModeState(ModeState.HEARING_ASSISTANCE)
                    else -> {}
                }
            }
        }
    }

    fun onClick(view: View) {
        viewModel.viewModelScope.launch {
            when (view.id) {
                // The title bar's back icon only closes the screen and sends nothing to the view
                // model.
                R.id.left_icon_noXBle -> finish()
                R.id.bt_earphone_mode -> viewModel.actionIntent.send(ModelSettingIntent.SwitchModelIntent(ModeState.BLUETOOTH_EARPHONE))
                R.id.assist_hearing_mode -> viewModel.actionIntent.send(ModelSettingIntent.SwitchModelIntent(ModeState.HEARING_ASSISTANCE))
            }
        }
    }

    /**
     * Any mode other than BLUETOOTH_EARPHONE, including the pairing and reconnecting ones, is
     * shown as hearing assistance.
     */
    private fun updateModeState(state: ModeState) {
        binding.tvModeState.text = getString(
            if (state == ModeState.BLUETOOTH_EARPHONE) R.string.mode_selection_bt_earphone else R.string.mode_selection_hearing_assistance
        )
    }
}
