/*
 * Shows the list of product models a user picks from before connecting a hearing device, and
 * starts a BLE scan once the screen is visible. initViews sends the user to MainActivity when a
 * device is already connected, sets the toolbar by whether saved devices exist, and routes item
 * clicks to the connect guide. onStart loads saved devices into localRecords, which startScan
 * later hands to the view model. onResume runs the permission-and-scan check once per start, and
 * onStop re-arms it. observeViewModel fills the adapter and rescans when the view model asks,
 * while onPause stops the scan and tears down BLE.
 */
package com.welnotix.hearingtest.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.adapter.DeviceModelListAdapter
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.databinding.ActivityProductTypeBinding
import com.welnotix.hearingtest.receiver.BluetoothStateChangeReceiver
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.state.DeviceListUiState
import com.welnotix.hearingtest.utils.NetworkUtils
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.vm.ProductTypeViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProductTypeActivity : BaseVActivity<ProductTypeViewModel, ActivityProductTypeBinding>() {
    var mAdapter = DeviceModelListAdapter()
    /**
     * Limits the onResume check to once per visible session; onStop sets it back to true, so
     * returning from another screen runs the check again.
     */
    private var isFirstCheck = true
    /**
     * Read from settings in initViews and passed to every checkBeforeScan call; it is true only on
     * the first launch that reaches initViews, because initViews then stores false.
     */
    var isFirstAskConnectPermission = true
    /**
     * On Android 13 and later this asks for notification permission, and the callback goes on to
     * checkBeforeScan whatever the answer, so the scan check still runs after the dialog.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private val requestNotificationsPermission =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val allGranted = (permissions[Manifest.permission.POST_NOTIFICATIONS] ?: false)
            checkBeforeScan(isFirstAskConnectPermission)
        }
    /**
     * Saved devices read in onStart and given to the scan in startScan; the list stays empty until
     * that read completes.
     */
    private var localRecords: List<DeviceItem> = ArrayList()

    override fun onCreateViewModel(): ProductTypeViewModel =
        ViewModelProvider(this).get(ProductTypeViewModel::class.java)

    override fun initViews(savedInstanceState: Bundle?) {
        // A non-empty list sends the user straight to the main screen
        if (!com.clj.fastble.BleManager.getInstance().allConnectedDevice.isNullOrEmpty()) {
            openActivity(MainActivity::class.java)
            finish()
            // The return skips all setup below, since the activity is already finishing.
            return
        }
        // The flag is read before it is cleared, so this instance still sees true on the first run
        // while later launches see false.
        isFirstAskConnectPermission =
            SettingsDataStore.getDataSync("key_first_request_bluetooth_permission", true)
        if (isFirstAskConnectPermission) {
            SettingsDataStore.putDataSync("key_first_request_bluetooth_permission", false)
        }
        viewModel.viewModelScope.launch {
            val deviceList = DeviceDaoManager.getAllDevice()
            // With no saved devices this is the entry screen: BLE is initialised, the back button
            // is hidden, and the version check runs at most once per App instance, only when the
            // network is available and isNeutral is false. Otherwise a back button is shown.
            if (deviceList.isEmpty()) {
                BleOperation.getInstance().initBle(application)
                setLeftClick(visible = false)
                if (!App.getInstance().isNeutral && !App.getInstance().hasCheckAppVersion && NetworkUtils.isNetworkAvailable()) {
                    App.getInstance().hasCheckAppVersion = true
                    checkAppVersion()
                }
            } else {
                setLeftClick("", R.drawable.icon_first_checkbox_un_force, listener = {
                    onBack()
                })
            }
        }
        setRightClick(R.drawable.icon_common_cs, tvIconRid = R.drawable.icon_common_setting, ivListener = {
            openActivity(HelpCenterActivity::class.java)
        }, tvListener = {
            openActivity(SettingActivity::class.java) {
                putExtra("from", "/yinbei/ProductTypeActivity")
            }
        })

        // Replaces the instance created by the field initializer before it is attached to the
        // list.
        mAdapter = DeviceModelListAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = mAdapter
        mAdapter.addItemClickCallback(object : DeviceModelListAdapter.ItemClickCallback {
            override fun onItemClick(deviceItem: DeviceItem) {
                // The chosen model is stored on App for the following screen; onResume resets it
                // to an empty DeviceItem.
                App.getInstance().scanDeviceItem = deviceItem
                deviceItem.productType
                openActivity(ConnectGuideFragmentActivity::class.java)
            }
        })
        setBleStateChangeListener(object : BluetoothStateChangeReceiver.BleStateChangeListener {
            override fun onBleOpened() {
                // Only the foreground instance reacts to Bluetooth turning on, so a copy lower in
                // the stack does not start its own check.
                if (this@ProductTypeActivity.isTopActivity()) {
                    checkBeforeScan(isFirstAskConnectPermission)
                }
            }

            override fun onBleClosed() {

            }
        })
    }

    override fun getViewBinding(): ActivityProductTypeBinding {
        return ActivityProductTypeBinding.inflate(layoutInflater)
    }

    override fun observeViewModel() {
        viewModel.viewModelScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actionState.collect {
                    when (it) {
                        is DeviceListUiState.UpdateProductList -> {
                            mAdapter.submitList(it.list)
                            // Waits 500 ms so the submitted list can be applied before scrolling
                            // back to the top.
                            viewModel.viewModelScope.launch {
                                delay(500)
                                binding.recyclerView.smoothScrollToPosition(0)
                            }
                        }

                        is DeviceListUiState.Rescan -> {
                            // Rescan requests are ignored while Bluetooth is off; onBleOpened
                            // starts the check once it turns on.
                            if (isBluetoothOpened()) {
                                checkBeforeScan(isFirstAskConnectPermission)
                            }
                        }

                        else -> {

                        }
                    }
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        viewModel.stopScan()
        viewModelStore.clear()
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopScan()
        // Leaving the screen stops scanning and releases BLE; the onResume check after the next
        // onStart is what scans again.
        BleOperation.getInstance().destroy()
    }

    override fun onResume() {
        super.onResume()
        App.getInstance().scanDeviceItem = DeviceItem()
        if (isFirstCheck) {
            isFirstCheck = false
            viewModel.viewModelScope.launch {
                // Notification permission is asked for only once ever, on Android 13 and later;
                // every other first resume goes straight to checkBeforeScan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && SettingsDataStore.getDataSync("first_request_notification_permission", true)) {
                    SettingsDataStore.putDataSync("first_request_notification_permission", false)
                    requestNotificationsPermission.launch(
                        arrayOf(
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    )
                } else {
                    checkBeforeScan(isFirstAskConnectPermission)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.viewModelScope.launch {
            // Re-read on each start, so devices saved on another screen are included in the next
            // scan.
            localRecords = DeviceDaoManager.getAllDevice()
        }
    }

    override fun onStop() {
        super.onStop()
        isFirstCheck = true
    }

    override fun startScan() {
        viewModel.viewModelScope.launch {
            // Stops any running scan and waits 1000 ms before starting again, so the new scan does
            // not overlap the previous one.
            viewModel.stopScan()
            delay(1000)
            viewModel.startScan(localRecords)
        }
    }
}
