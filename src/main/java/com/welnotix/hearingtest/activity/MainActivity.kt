/*
 * Runs the home screen for a connected hearing device. It shows the device name, mode, battery,
 * volume and latest hearing record, and leads the user through the tutorials and the
 * firmware-version checks. Device packets come in through onReceiveData and go to the view model
 * as intents. The view model's actionState flow is collected by helper classes that are given this
 * activity, which is why many members are internal. The tutorial flow runs checkCustomName, then
 * dealTutorial, then either the beginner or the upgrade guide, and persisted SettingsDataStore
 * flags stop each guide from repeating.
 */
package com.welnotix.hearingtest.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.ModeState
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.adapter.GuideFragmentStateAdapter
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.bean.DataLog
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.custom.CustomDialog
import com.welnotix.hearingtest.databinding.ActivityMainBinding
import com.welnotix.hearingtest.databinding.LayoutTutorialBinding
import com.welnotix.hearingtest.intent.MainIntent
import com.welnotix.hearingtest.receiver.NetworkChangeReceiver
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.service.BtService
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.DensityUtil
import com.welnotix.hearingtest.utils.MaskHelper
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.utils.backToActivity
import com.welnotix.hearingtest.utils.dp2px
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.utils.setDrawableLeft
import com.welnotix.hearingtest.vm.MainViewModel
import com.welnotix.hearingtest.vm.OTAViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseVActivity<MainViewModel, ActivityMainBinding>() {

    /**
     * Assigned in initViews by binding the tutorial overlay views onto the main root layout, so it
     * must not be read before initViews runs.
     */
    lateinit var tutorialBinding: LayoutTutorialBinding

    /**
     * Supplies the tutorial ViewPager pages. Its item count decides when nextTutorial and
     * skipOrExitTutorial treat the pager as finished.
     */
    internal val mAdapter = GuideFragmentStateAdapter(this)

    /**
     * Set by updateRecordLayout: true once a record has been drawn, false when the no-profile card
     * is shown instead.
     */
    var hasProfile = false

    var recordItem: RecordItem? = null

    var isClickRecord = false

    /**
     * Starts as the scanned device and is replaced in setTitle by the stored database entry for
     * the same MAC address, when one exists. It supplies the title text and the custom-name check.
     */
    internal var connectedDevice: DeviceItem = App.instance.scanDeviceItem

    /**
     * Starts at -1, so the first updateBatteryStatus call in initViews draws -1 until a reported
     * level arrives.
     */
    private var batteryLevel = -1

    /**
     * Checked when the window regains focus; while true, that focus gain tears down every
     * collected activity and reopens the device list.
     */
    var isSystemErrorDlgShowing = false

    /**
     * True from the moment the beginner tutorial dialog is shown until hideTutorial. While set, it
     * holds back the reconnect-timeout and pairing-failed dialogs and the OTA and record refresh
     * on focus gain.
     */
    private var showingBeginnerTutorialDialog = false

    /**
     * Tells the shared tutorial overlay whether it is showing the app-upgrade guide rather than
     * the beginner tutorial. onBack and nextTutorial branch on it.
     */
    internal var showingUpgradeGuide = false

    /**
     * Last mode drawn by updateModeState. setState can change it without redrawing.
     */
    internal var state = ModeState.HEARING_ASSISTANCE

    /**
     * Status line that switchTwoInOne shows in textFour for Bluetooth mode. It must be set before
     * switchTwoInOne(true) is called.
     */
    private var stateText = ""

    override fun getViewBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Binds the tutorial overlay to the same root view as the main layout, so both bindings
        // address views in one hierarchy.
        tutorialBinding = LayoutTutorialBinding.bind(binding.rootLayout)
        setLeftClick("", R.drawable.base_back, { backToActivity(DeviceLocalRecordActivity::class.java) })
        setRightClick(
            ivIconRid = R.drawable.s_device_help_data,
            tvIconRid = R.drawable.s_main_setting,
            ivListener = { openActivity(HelpCenterActivity::class.java) },
            tvListener = {
                openActivity(SettingActivity::class.java, FromMainExtra)
            }
        )
        // English text gets slightly smaller title sizes than other languages: 19 and 18 against
        // 21.
        if (isEnglishLanguage()) {
            binding.hearingProfileLayout.titleText.textSize = 19f
            binding.noHearingProfileLayout.textTwo.textSize = 18f
        } else {
            binding.hearingProfileLayout.titleText.textSize = 21f
            binding.noHearingProfileLayout.textTwo.textSize = 21f
        }

        // The title bar's top margin is set to the status-bar height so the bar sits below the
        // status bar rather than under it.
        val paddingTopValue = DensityUtil.getStatusBarHeight(resources)
        val layoutParams = binding.titleBar.root.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.topMargin = paddingTopValue
        binding.titleBar.root.layoutParams = layoutParams
        // Draws the cached device info at once, before any new packet arrives. The volume counters
        // are shown only for devices that report volume.
        App.instance.kiteInfo.apply {
            if (App.instance.kiteInfo.volumeDisplaySupported) {
                updateVolume(currentHearingVol, maxHearingVol)
                binding.textTwo.visibility = View.VISIBLE
                binding.textThree.visibility = View.VISIBLE
            }
            updateBatteryStatus(batteryLevel)
            updateModeState(deviceMode)
            if (productType.imageRid != -1) {
                binding.iconImage.setImageResource(productType.imageRid)
            }
        }
    }

    /**
     * Two separate coroutines collect the same actionState flow, so every emission reaches both
     * collectors. The OTA observer runs inside repeatOnLifecycle, which restarts it each time the
     * activity reaches STARTED and cancels it when the activity stops.
     */
    override fun observeViewModel() {
        lifecycleScope.launch {
            viewModel.actionState.collect(MainStateCollector(this@MainActivity))
        }
        lifecycleScope.launch {
            viewModel.actionState.collect(CurrentModeCollector(this@MainActivity))
        }
        otaViewModel.viewModelScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { OtaActionObserver(this@MainActivity).observe(this) }
        }
    }

    /**
     * The whole dispatch runs inside cancelFastClick. The empty-profile card starts the version
     * check before a hearing test, and every other view goes to MainClickHandler.
     */
    fun onClick(view: View) {
        cancelFastClick {
            when (view) {
                binding.noHearingProfileLayout.root -> checkVersionBeforeTest()
                else -> MainClickHandler(view, this).invoke()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Closes the device list screen, then finishes every MainActivity in the collector except
        // the last one. For example, with three instances, indices 0 and 1 are finished and the
        // newest survives.
        ActivityCollector.activities.firstOrNull { it is DeviceListActivity }?.finish()
        val activities =
            ActivityCollector.activities.filterIsInstance<MainActivity>()
        for (i in 0 until activities.size - 1) {
            activities[i].finish()
        }
        // Sending InitData through the channel from a coroutine lets the view model load its data
        // without blocking onCreate.
        viewModel.viewModelScope.launch {
            viewModel.actionIntent.send(MainIntent.InitData)
        }
        initOTAViewModel()
        // Whenever the network comes back, locally stored PMF data is uploaded.
        setNetworkStateListener(object : NetworkChangeReceiver.NetStateChangeListener {
            override fun callBack(netAvailable: Boolean) {
                if (netAvailable) viewModel.uploadLocalPmfData()
            }
        })
        // Callers can pass doNotCheckOTA=true to skip the automatic OTA check on creation.
        if (!intent.getBooleanExtra(
                "doNotCheckOTA",
                false
            )
        ) otaViewModel.checkOTA()
    }

    override fun onCreateViewModel(): MainViewModel {
        return ViewModelProvider(this)[MainViewModel::class.java]
    }

    /**
     * The database lookup runs in a coroutine. When no stored entry matches the current MAC, the
     * scanned device is used, so the title prefers the stored display name.
     */
    private fun setTitle() {
        viewModel.viewModelScope.launch {
            val hasDB = DeviceDaoManager.findByMacAddress(App.instance.kiteInfo.macAddress)
            connectedDevice = hasDB ?: App.instance.scanDeviceItem!!
            binding.textSeven.text = connectedDevice.getDisplayDeviceName(this@MainActivity)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only a device switch triggers a reload. The title first shows the current
        // connectedDevice's raw name, and InitData is then sent again to refresh the rest of the
        // screen.
        if (intent.getBooleanExtra("isSwitchDevice", false)) {
            viewModel.viewModelScope.launch {
                binding.textSeven.text = connectedDevice.deviceName
                viewModel.actionIntent.send(MainIntent.InitData)
            }
        }
    }

    /**
     * The custom-name prompt, and through it the tutorial chain, starts only after the no-network
     * dialog has been dismissed.
     */
    override fun onNoNetworkDlgDismissed() {
        checkCustomName()
    }

    /**
     * Raw packets are passed to the view model as ParseData; the base class handles them first
     * through the super call.
     */
    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {
        super.onReceiveData(header, length, realData)
        viewModel.viewModelScope.launch {
            viewModel.actionIntent.send(MainIntent.ParseData(header, length, realData))
        }
    }

    override fun onStart() {
        super.onStart()
        // Unless an OTA update is running, the screen closes when the BLE manager reports no
        // connected device, null or empty alike. This keeps the home screen from outliving the
        // link, while letting it stay through the disconnects an update causes.
        if (!OTAViewModel.isOTAUpdating
            && (com.clj.fastble.BleManager.getInstance().allConnectedDevice == null || com.clj.fastble.BleManager.getInstance().allConnectedDevice!!
                .isEmpty())
        ) finish()
    }

    override fun onResume() {
        super.onResume()
        // The title is refreshed on every resume. The report-data request waits 2000 ms, then asks
        // the device for fresh status.
        setTitle()
        viewModel.viewModelScope.launch {
            delay(2000)
            viewModel.actionIntent.send(MainIntent.RequestReportData)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The viewModelStore is cleared after the Bluetooth broadcast is unregistered, which also
        // clears the view models held by this activity.
        unRegisterBtBroadcast()
        viewModelStore.clear()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            viewModel.viewModelScope.launch {
                // Runs once per focus gain; the window gains focus only while the screen is resumed.
                WindowFocusUpdater(this@MainActivity).update()
                    // The nested with blocks let the flags below come from the view model, the
                    // device info, the scanned item or the binding without qualifiers. Nothing is
                    // done unless btStateChangedLiveData is not 2 and isBindState holds.
                    with(viewModel) {
                        with(App.instance.kiteInfo) {
                            with(App.instance.scanDeviceItem) {
                                with(binding) {
                                    if (btStateChangedLiveData != 2 && isBindState) {
                                        if (needRunOTA) {
                                            otaViewModel.checkOTA()
                                            // The disconnect is issued 500 ms after
                                            // the OTA check, so the OTA step starts before the
                                            // link drops.
                                            delay(500)
                                            viewModel.disconnected()
                                        } else if (isSystemErrorDlgShowing) {
                                            // Tells BtService to clear its event-bus live data,
                                            // then finishes every collected activity and opens the
                                            // device list, so the next connection starts from a
                                            // fresh stack.
                                            val intent = Intent(this@MainActivity, BtService::class.java)
                                            intent.action = "ACTION_CLEAR_EVENTBUS_LIVEDATA"
                                            startService(intent)
                                            ActivityCollector.activities.forEach {
                                                it.finish()
                                            }
                                            openActivity(DeviceListActivity::class.java)
                                        } else if (!showingBeginnerTutorialDialog) {
                                            // An OTA check runs here only when it is pending and
                                            // the tutorial flag is set. A changed record is
                                            // cleared first and then reloaded, so one change
                                            // causes a single fetch.
                                            if (needCheckOTA && App.instance.showTutorial) otaViewModel.checkOTA()
                                            if (recordChanged) {
                                                recordChanged = false
                                                viewModel.getLastHearingRecord(
                                                    macAddress,
                                                    DataLog.HEAR_TEST_TYPE_ALL_TEST
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
            }
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Back closes the overlay layer first. The upgrade guide is hidden and its skip dialog
     * offered, the beginner tutorial goes through skipOrExitTutorial, and only with no overlay
     * visible does back return to the local record screen.
     */
    override fun onBack() {
        if (tutorialBinding.contentGroup.visibility == View.VISIBLE) {
            if (showingUpgradeGuide) {
                showingUpgradeGuide = false
                hideAppUpgradeGuide()
                skipAppUpgradeGuide()
            } else {
                skipOrExitTutorial()
            }
        } else {
            backToActivity(DeviceLocalRecordActivity::class.java)
        }
    }

    fun checkCustomName() {
        // Devices without a custom name get an edit dialog prefilled with the current model name.
        // Named devices go straight to the tutorial check.
        if (!connectedDevice.hasCustomName) {
            val title = getString(R.string.connect_name_device)
            val message = getString(R.string.connect_description_personalized_name)
            showEditDlg(
                title,
                message,
                R.drawable.ic_customdialog_pen,
                connectedDevice.getCurrentModelName(this@MainActivity),
                editListener = object : CustomDialog.Builder.EditListener {
                    // isSkip is not consulted here, so the title takes inputText in both cases.
                    // Saving runs in a view-model coroutine through CustomNameSaver.
                    override fun onEditDone(inputText: String, isSkip: Boolean) {
                        binding.textSeven.text = inputText
                        viewModel.viewModelScope.launch {
                            CustomNameSaver(this@MainActivity, inputText).save()
                        }
                    }
                }
            )
        } else dealTutorial()
    }

    /**
     * A null record shows the no-profile card and clears hasProfile. Any non-null record shows the
     * profile card, even when earStatus matches none of the three cases, in which case the ear
     * texts are left as they were.
     */
    internal fun updateRecordLayout(record: RecordItem?) {
        if (record != null) {
            record.apply {
                binding.hearingProfileLayout.apply {
                    hasProfile = true
                    when (earStatus) {
                        "LEFT" -> {
                            tvRightEar.visibility = View.INVISIBLE
                            tvLeftEar.text = getString(
                                R.string.home_left_with_ls, getLeftScore()
                            )
                            tvLeftEar.setDrawableLeft(getLeftStatusDrawable())
                        }

                        "RIGHT" -> {
                            tvRightEar.visibility = View.INVISIBLE
                            tvLeftEar.text =
                                getString(
                                    R.string.home_right_with_rs,
                                    getRightScore()
                                )
                            tvLeftEar.setDrawableLeft(getRightStatusDrawable())
                        }

                        "BOTH" -> {
                            tvLeftEar.visibility = View.VISIBLE
                            tvRightEar.visibility = View.VISIBLE
                            tvLeftEar.text =
                                getString(R.string.home_left_with_ls, getLeftScore())
                            tvLeftEar.setDrawableLeft(getLeftStatusDrawable())
                            tvRightEar.text =
                                getString(
                                    R.string.home_right_with_rs,
                                    getRightScore()
                                )
                            tvRightEar.setDrawableLeft(getRightStatusDrawable())
                        }
                    }
                }
            }
            binding.noHearingProfileLayout.root.visibility = View.GONE
            binding.hearingProfileLayout.root.visibility = View.VISIBLE
        } else {
            hasProfile = false
            binding.noHearingProfileLayout.root.visibility = View.VISIBLE
            binding.hearingProfileLayout.root.visibility = View.GONE
        }
    }

    internal fun dealTutorial() {
        // The ZBC10 variants only ever get the beginner tutorial, keyed by their own flag. The
        // KITE variants get the beginner tutorial on first use and the app-update tutorial
        // afterwards. Other product types get neither.
        when (App.instance.scanDeviceItem!!.productType) {
            "ZBC10_L", "ZBC10_R" -> {
                val b =
                    SettingsDataStore.getDataSync(
                        "key_beginner_tutorial_zbc10",
                        true
                    )
                if (b) beginnerTutorial()
            }

            "KITE1Plus", "KITE1", "KITE2" -> {
                if (SettingsDataStore.getDataSync("isFirstTutorial", true)) beginnerTutorial()
                else appUpdateTutorial()
            }
        }
    }

    private fun beginnerTutorial() {
        // Shown only while App.instance.showTutorial is false. Accepting sets it true. Declining
        // shows the not-personalized dialog when no profile exists, or closes the tutorial
        // otherwise.
        if (!App.instance.showTutorial) {
            showingBeginnerTutorialDialog = true
            showTutorialDlg(object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                override fun onPositiveClick() {
                    super.onPositiveClick()
                    App.instance.showTutorial = true
                }

                override fun onNegativeClick() {
                    super.onNegativeClick()
                    if (binding.noHearingProfileLayout.root.visibility == View.VISIBLE) {
                        showNotPersonalizedDlg(TutorialDialogListener(this@MainActivity))
                    } else hideTutorial()
                }
            })
        }
    }

    private fun appUpdateTutorial() {
        // Both the persisted change-log flag and the app-level flag must be true. Accepting lays
        // out the upgrade guide in the shared overlay. Declining stores the flag as false and
        // offers the skip dialog.
        if (SettingsDataStore.getDataSync(
                "key_show_app_change_log", true
            ) && App.instance.showAppUpdateTutorial
        ) {
            showTwoButtonDialog(
                getString(R.string.FW2039),
                getString(R.string.tip_66),
                getString(R.string.button_10),
                getString(R.string.button_9),
                object : BaseDialogActivity.DialogBtnClickListener {
                    override fun onPositiveClick() {
                        showingUpgradeGuide = true
                        MaskHelper.layoutAppUpdateGuidelines(
                            this@MainActivity,
                            binding,
                            tutorialBinding, mAdapter
                        )
                    }

                    override fun onNegativeClick() {
                        SettingsDataStore.putDataSync(
                            "key_show_app_change_log",
                            false
                        )
                        skipAppUpgradeGuide()
                    }
                })
        }
    }

    internal fun skipAppUpgradeGuide() {
        // Accepting this dialog goes straight to the version check that decides between the
        // hearing test and the firmware prompt.
        showTwoButtonDialog(
            getString(R.string.FW2040),
            getString(R.string.tip_62),
            getString(R.string.button_80),
            getString(R.string.button_137),
            object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                override fun onPositiveClick() {
                    super.onPositiveClick()
                    checkVersionBeforeTest()
                }
            })
    }

    /**
     * With a profile present, the tutorial simply closes. Otherwise the first skip jumps to the
     * last page and a second skip there shows the not-personalized dialog. For example, with 4
     * pages at page 1, skip moves to page 3, and skip at page 3 opens the dialog.
     */
    internal fun skipOrExitTutorial() {
        if (binding.hearingProfileLayout.root.visibility == View.VISIBLE) hideTutorial()
        else if (tutorialBinding.viewPager.getCurrentItem() == mAdapter.getItemCount() - 1) {
            tutorialBinding.contentGroup.visibility = View.INVISIBLE
            showNotPersonalizedDlg(TutorialDialogListener(this@MainActivity))
        } else tutorialBinding.viewPager.setCurrentItem(mAdapter.getItemCount() - 1, true)
    }

    fun nextTutorial() {
        // Advancing past the last index ends the guide. For example, with 4 pages at index 3, next
        // is 4, which is at least 4. The upgrade guide then leads into the version check, and the
        // beginner tutorial just closes.
        val next = tutorialBinding.viewPager.getCurrentItem() + 1
        if (next >= mAdapter.getItemCount()) {
            if (showingUpgradeGuide) {
                showingUpgradeGuide = false
                hideAppUpgradeGuide()
                checkVersionBeforeTest()
            } else hideTutorial()
        } else tutorialBinding.viewPager.setCurrentItem(next, true)
    }

    fun hideTutorial() {
        // Both in-memory flags are reset first, so focus handling and the mode dialogs resume at
        // once. The persisted flags and the overlay's GONE state are then applied inside one
        // coroutine, in that order.
        showingBeginnerTutorialDialog = false
        App.instance.showTutorial = false
        viewModel.viewModelScope.launch {
            when (App.instance.scanDeviceItem!!.productType) {
                "ZBC10_L", "ZBC10_R" -> {
                    SettingsDataStore.putData(
                        "key_beginner_tutorial_zbc10",
                        false
                    )
                }

                "KITE1Plus", "KITE1", "KITE2" -> {
                    SettingsDataStore.putData("isFirstTutorial", false)
                    SettingsDataStore.putData(
                        "key_show_app_change_log",
                        false
                    )
                }
            }
            tutorialBinding.contentGroup.visibility = View.GONE
        }
    }

    fun hideAppUpgradeGuide() {
        // Unlike hideTutorial, this writes synchronously and touches only the change-log flag, not
        // the beginner-tutorial flags.
        SettingsDataStore.putDataSync(
            "key_show_app_change_log", false
        )
        tutorialBinding.contentGroup.visibility = View.GONE
    }

    fun getState(): ModeState {
        return state
    }

    /**
     * Changes only the stored mode, with no redraw. updateModeState is the path that also updates
     * the views.
     */
    fun setState(state: ModeState) {
        this.state = state
    }

    fun getStateText(): String {
        return stateText
    }

    fun setStateText(stateText: String) {
        this.stateText = stateText
    }

    /**
     * Every mode, handled or not, is written back to kiteInfo.deviceMode at the end. In each
     * branch stateText is assigned before switchTwoInOne, because that method reads stateText for
     * the Bluetooth text.
     */
    internal fun updateModeState(mode: ModeState) {
        state = mode
        with(binding) {
            when (state) {
                ModeState.HEARING_ASSISTANCE -> {
                    updateModeSelectionCard(ModeState.HEARING_ASSISTANCE)
                }

                ModeState.BLUETOOTH_EARPHONE -> {
                    dismissBubble(getString(R.string.bt_connect_connected_1))
                    stateText = getString(R.string.mode_success_3)
                    updateModeSelectionCard(ModeState.BLUETOOTH_EARPHONE)
                }

                ModeState.RECONNECTING_TIMEOUT -> {
                    // Ordinary devices get a timeout dialog, only when this screen is on top and
                    // the beginner dialog is not up. Two-in-one devices instead show the timeout
                    // text in the mode card.
                    if (!App.instance.kiteInfo.isTowInOne) {
                        if (isTopActivity() && !showingBeginnerTutorialDialog) showBluetoothConnectTimeOutDlg()
                    } else {
                        stateText = getString(R.string.bt_connect_connected_5)
                        switchTwoInOne(true)
                    }
                }

                ModeState.START_RECONNECT_BLUETOOTH -> {
                    if (App.instance.kiteInfo.isTowInOne) {
                        stateText = getString(R.string.bt_connect_connected_4)
                        switchTwoInOne(true)
                    }
                }

                // Pairing, a timed-out last connection and an unknown mode all fall back to the
                // hearing-assistance card on ordinary devices. On two-in-one devices they show a
                // Bluetooth status line.
                ModeState.PAIR_MODE, ModeState.LAST_CONNECTION_TIMED_OUT, ModeState.UNKNOWN -> {
                    if (App.instance.kiteInfo.isTowInOne) {
                        stateText = getString(R.string.bt_connect_connected_8)
                        switchTwoInOne(true)
                    } else updateModeSelectionCard(ModeState.HEARING_ASSISTANCE)
                }

                ModeState.PAIR_FAILED -> {
                    if (isTopActivity()) {
                        dismissBubble()
                        if (!showingBeginnerTutorialDialog) showPingCodeLostDialog()
                    }
                }

                else -> {

                }
            }
            App.instance.kiteInfo.deviceMode = mode
        }
    }

    /**
     * Two-in-one devices redraw through switchTwoInOne. Other devices get a single "label: value"
     * line in textOne.
     */
    private fun updateModeSelectionCard(mode: ModeState) {
        if (App.instance.kiteInfo.isTowInOne) {
            switchTwoInOne(mode == ModeState.BLUETOOTH_EARPHONE)
        } else {
            val modeString = if (mode == ModeState.BLUETOOTH_EARPHONE) {
                "${getString(R.string.mode_success_1)}: ${getString(R.string.mode_success_2)}"
            } else {
                "${getString(R.string.bt_connect_connected_6)}: ${getString(R.string.bt_connect_connected_7)}"
            }
            binding.textOne.text = modeString
        }
    }

    /**
     * Does nothing for devices that are not two-in-one. In Bluetooth mode it shows whatever
     * stateText currently holds, so stale text appears if the caller has not set it.
     */
    internal fun switchTwoInOne(isBluetoothMode: Boolean) {
        with(binding) {
            if (App.instance.kiteInfo.isTowInOne) {
                if (isBluetoothMode) {
                    // 设置字体大小
                    if (isEnglishLanguage()) textFour.textSize =
                        17f else textFour.textSize = 21f
                    textFour.text = stateText
                    textOne.text = getString(R.string.mode_success_4)
                } else {
                    // 设置字体大小
                    if (isEnglishLanguage()) textFour.textSize =
                        19f else textFour.textSize = 21f
                    textFour.text = getString(R.string.bt_connect_connected_6)
                    textOne.text = getString(R.string.bt_connect_connected_7)
                }
            }
        }
    }

    internal fun updateBatteryStatus(newLevel: Int) {
        this.batteryLevel = newLevel
        // Levels above 15 get the lighter color and 15 or less get the warning color. For example,
        // 16 uses color_FFE2D2 and 15 uses color_FFAE74.
        binding.progressLeft.setProgress((
                newLevel).toFloat(),
            if ((newLevel) > 15) R.drawable.color_FFE2D2 else R.drawable.color_FFAE74)
        // When volume is displayed, the right bar and textSix belong to volume, so battery shows
        // only the life estimate. Otherwise textFive shows the level, textSix the estimate, and
        // the right bar repeats the battery level.
        if (App.instance.kiteInfo.volumeDisplaySupported) {
            binding.textFive.text =
                viewModel.calcLife(resources, newLevel)
        } else {
            binding.textFive.text = getString(R.string.bt_connect_connected_3, newLevel)
            binding.textSix.text = viewModel.calcLife(resources, newLevel)
            binding.progressRight.setProgress(
                (
                        newLevel).toFloat(),
                if ((newLevel) > 15) R.drawable.color_E6C6B9 else R.drawable.color_F5BBA2
            )
        }
    }

    internal fun updateVolume(currentVol: Int, maxVol: Int) {
        if (App.instance.kiteInfo.volumeDisplaySupported) {
            // The float division gives the bar's percentage; for example, volume 6 of 12 gives
            // 50.0.
            val volumePercentage = currentVol * 100.0f / maxVol

            binding.textSix.text= getString(R.string.volume_3)
            binding.textTwo.text =  currentVol.toString()
            val volumeText = getString(R.string.bt_connect_connected_2, maxVol)
            binding.textThree.text = volumeText
            // A two-digit maximum, such as 12, moves the max label 18.5 dp from its start edge.
            // The margin is not changed for smaller maxima.
            if (maxVol >= 10) {
                val params = binding.textThree.layoutParams as RelativeLayout.LayoutParams
                params.marginStart = dp2px(18.5f)
                binding.textThree.layoutParams = params
            }
            binding.progressRight.setProgress(volumePercentage, R.drawable.color_A0A0A0, false)
        }
    }

    internal fun updateImageSize() {
        // The 200 ms delay lets layout finish before the card's screen position is read. If the
        // card's bottom plus 44 dp passes the screen height, the icon is shortened by the
        // overflow. For example, y 1500, height 400 and margin 132 give 2032 against 1920, so the
        // icon shrinks by 112 px.
        binding.cardShadowTwo.postDelayed(Runnable {
            val locations = IntArray(2)
            binding.cardShadowTwo.getLocationOnScreen(locations)
            var isUpdate = false
            val y = locations[1]
            val screenHeight = DensityUtil.getScreenHeight(this@MainActivity)
            val marginBottom = DensityUtil.dp2px(44f)
            val cardShadowHeight = y + binding.cardShadowTwo.height + marginBottom
            if (cardShadowHeight > screenHeight) {
                isUpdate = true
                val deltaScreenHeight = cardShadowHeight - screenHeight
                val layoutParams = binding.iconImage.layoutParams as ConstraintLayout.LayoutParams
                var oldImageHeight = binding.iconImage.height
                oldImageHeight -= deltaScreenHeight
                layoutParams.height = oldImageHeight
                binding.iconImage.layoutParams = layoutParams
            }
            binding.iconImage.visibility = View.VISIBLE
            val navigationBarHeight = DensityUtil.getNavigationBarRealHeight(this@MainActivity)
            // The secondary text's bottom margin is the navigation-bar height plus 12 dp when the
            // icon was shrunk, or 16 dp otherwise.
            val secondaryParams = tutorialBinding.secondaryText.layoutParams as ConstraintLayout.LayoutParams
            secondaryParams.setMargins(
                dp2px(17f),
                0,
                0,
                navigationBarHeight + dp2px(if (isUpdate) 12f else 16f)
            )
        }, 200)
    }

    fun checkVersionBeforeTest() {
        val softwareVersion = App.instance.kiteInfo.softwareVersion
        // The versions are compared as strings, character by character. For example,
        // "00:17:00:18:00:18" passes the KITE2 check because '8' is greater than '7' at the first
        // position where they differ. Devices that pass open the hearing test, and the rest get a
        // dialog offering an OTA check.
        if ((isKite2() && softwareVersion >= "00:17:00:17:00:17") ||
            (isKite1Plus() && softwareVersion >= "00:03:00:03:00:03")
        ) openActivity(HearingTestFragmentActivity::class.java) else {
            showTwoButtonDialog(
                getString(R.string.fw2041),
                getString(R.string.fw2013),
                getString(R.string.button_10),
                getString(R.string.button_9),
                object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                    override fun onPositiveClick() {
                        super.onPositiveClick()
                        otaViewModel.checkOTA()
                    }
                }
            )
        }
    }
}
