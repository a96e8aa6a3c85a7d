/*
 * Lists device records read from the local Room database, sorted by DeviceItemComparator, and
 * routes a tapped record by its connection state. A connected record returns to the main screen.
 * An unconnected one is stored in App.instance.scanDeviceItem before scanning, but only once no
 * other fastble device is connected. The list reloads when a DeviceHistoryChanged event arrives
 * and on disconnection. Whenever window focus changes, its height is capped at the space above the
 * bottom layout. Back and the start-test button both ask for confirmation before tearing down BLE
 * while a device is still connected.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.adapter.DeviceLocalRecordAdapter
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.EventBean
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.databinding.ActivityDeviceLocalRecordBinding
import com.welnotix.hearingtest.observer.MyObserverManager
import com.welnotix.hearingtest.room.AppDatabase
import com.welnotix.hearingtest.room.DeviceItemComparator
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.NetworkUtils
import com.welnotix.hearingtest.utils.openActivity
import kotlinx.coroutines.launch
import java.util.Collections

class DeviceLocalRecordActivity : BaseVActivity<BaseViewModel, ActivityDeviceLocalRecordBinding>() {

    private var mAdapter = DeviceLocalRecordAdapter()
    private var localRecords: List<DeviceItem> = mutableListOf()

    override fun getViewBinding(): ActivityDeviceLocalRecordBinding {
        return ActivityDeviceLocalRecordBinding.inflate(layoutInflater)
    }

    override fun onCreateViewModel(): BaseViewModel {
        return ViewModelProvider(this).get(BaseViewModel::class.java)
    }

    override fun observeViewModel() {
    }

    /**
     * updateList reloads inside a coroutine, and notifyDataSetChanged also forces a full redraw of
     * the items the adapter already holds.
     */
    override fun onEventReceive(event: EventBean) {
        if (event == EventBean.DeviceHistoryChanged) {
            updateList()
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setRightClick(
            R.mipmap.icon_normal_serve_title,
            "", R.mipmap.icon_normal_user, {
                openActivity(HelpCenterActivity::class.java)
            }, {
                openActivity(SettingActivity::class.java){
                    putExtra("from","/yinbei/DeviceLocalRecordActivity")
                }
            }, false)

        // BLE is initialised with the application context before any click handler queries or
        // changes connection state.
        BleOperation.instance.initBle(application)
        // Replaces the adapter created at field initialisation, so the field's default instance is
        // never attached to the list.
        mAdapter = DeviceLocalRecordAdapter()
        binding.lvList.layoutManager = LinearLayoutManager(this)
        binding.lvList.adapter = mAdapter
        mAdapter.addItemClickCallback(object : DeviceLocalRecordAdapter.ItemClickCallback {
            override fun onItemClick(deviceItem: DeviceItem) {
                val isConnected = deviceItem.isConnected()
                if (isConnected) {
                    // When this is the only activity counted by ActivityCollector, there is
                    // nothing to return to, so MainActivity is opened with doNotCheckOTA.
                    // Otherwise this screen finishes and slides out to the right, revealing the
                    // activity beneath.
                    if (ActivityCollector.getActivityCount() == 1) {
                        openActivity(MainActivity::class.java) {
                            putExtra("doNotCheckOTA", true)
                        }
                    } else {
                        finish()
                        overridePendingTransition(R.anim.anim_from_left_in, R.anim.anim_to_right_out)
                    }
                } else {
                    // A null connected-device list is handled by the else branch below, the same
                    // way as an empty one: the item is stored and scanning starts.
                    if (com.clj.fastble.BleManager.getInstance().allConnectedDevice != null) {
                        var deviceBeans = com.clj.fastble.BleManager.getInstance().allConnectedDevice
                        // Scanning may start only when no other device is connected. In that case
                        // the tapped item is remembered in App.instance.scanDeviceItem for
                        // DeviceListActivity.
                        if (deviceBeans != null && deviceBeans.isEmpty()) {
                            //エラーはなく
                            App.instance.scanDeviceItem = deviceItem
                            openActivity(DeviceListActivity::class.java)
                            finish()
                        } else {
                            //エラーを出る、しかしまだ接続している
                            showTwoButtonDialog(
                                getString(R.string.app_error_disconnect_current_device_try_pull_other_device_desc),
                                getString(R.string.app_error_disconnect_current_device_pull_other_device),
                                getString(R.string.app_cancel),
                                getString(R.string.cancel), object : SimpleDialogBtnClickListener() {
                                    // Confirming stores the tapped item and disconnects the
                                    // current device, but does not navigate from this callback.
                                    override fun onPositiveClick() {
                                        super.onPositiveClick()
                                        App.instance.scanDeviceItem = deviceItem
                                        BleOperation.instance.disconnect()
                                    }
                                })
                        }
                    } else {
                        //エラーはなく
                        App.instance.scanDeviceItem = deviceItem
                        openActivity(DeviceListActivity::class.java)
                        finish()
                    }
                }


            }

        })
        // The version check runs at most once per process. The flag is set only when the network
        // is available, so an offline start leaves it false and a later creation can retry.
        // Neutral builds skip the check entirely.
        if (!App.instance.isNeutral && !App.instance.hasCheckAppVersion) {
            //インターネットチェック
            if (NetworkUtils.isNetworkAvailable()) {
                App.instance.hasCheckAppVersion = true
                checkAppVersion()
            }
        }
        // Loads the records on first creation, and again from the event and disconnect paths.
        updateList()
    }

    /**
     * リストの高さを下部レイアウトまでの領域に制限する
     */
    private fun layoutBottomButton() {
        var activityLocalRecordBinding = binding
        // post defers the measurement until after layout, so that the scroll range and the top
        // positions are real values rather than zeros.
        activityLocalRecordBinding.lvList.post(Runnable {
            val computeVerticalScrollRange =
                binding.lvList.computeVerticalScrollRange()
            // A zero range means the list has no measured content yet, so its current height is
            // left unchanged.
            if (computeVerticalScrollRange == 0) return@Runnable
            val spaceWithScrollView =
                activityLocalRecordBinding.clBottomLayout.top - activityLocalRecordBinding.lvList.top
            // The list is no taller than its content and never overlaps the bottom layout. For
            // example, 1200px of content with 900px of space gives 900; 500px of content gives
            // 500.
            val maxHeight = computeVerticalScrollRange.coerceAtMost(spaceWithScrollView)
            finalHeight = maxHeight
            val layoutParams = activityLocalRecordBinding.lvList.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = maxHeight
            activityLocalRecordBinding.lvList.layoutParams = layoutParams
        })
    }

    private fun updateList() {
        viewModel.viewModelScope.launch {
            val deviceDao = AppDatabase.instance.deviceDao
            localRecords = deviceDao.getAll()
            // Sorts the loaded list in place, so the adapter receives the records in comparator
            // order.
            Collections.sort(
                localRecords,
                DeviceItemComparator()
            )
            mAdapter.submitList(localRecords)
        }
    }

    /**
     * Holds the last height that layoutBottomButton applied to the list; it is written only there.
     */
    var finalHeight = 0;
    /**
     * Runs on every gain or loss of focus, so the height is recomputed after the list's contents
     * change.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        layoutBottomButton()
    }

    /**
     * Reloads the list after the base disconnection handling, so that each record's connection
     * state is shown again.
     */
    override fun disConnected() {
        super.disConnected()
        updateList()
    }

    /**
     * With no connected device, or a null list, back closes every tracked activity at once.
     * Otherwise the dialog's negative callback first clears all observers and destroys BLE.
     */
    override fun onBack() {
        val isNotEmpty =
            com.clj.fastble.BleManager.getInstance().allConnectedDevice?.isNotEmpty() ?: false
        if (isNotEmpty) {
            showTwoButtonDialog(
                getString(R.string.app_disconnect_from_device),
                getString(R.string.app_disconnect_from_device_desc),
                getString(R.string.cancel),
                getString(R.string.app_confirm),
                object : SimpleDialogBtnClickListener() {
                    override fun onNegativeClick() {
                        MyObserverManager.getInstance().deleteAllObserver()
                        BleOperation.instance.destroy()
                        ActivityCollector.finishAll()
                    }
                })
        } else {
            ActivityCollector.finishAll()
        }
    }

    fun onClick(view: View) {
        cancelFastClick {
            when (view.id) {
                R.id.bt_start_test -> {
                    if (com.clj.fastble.BleManager.getInstance().allConnectedDevice.isEmpty()) {
                        //メインインターフェースに入っていない、また、接続されてないデバイスがある、場合は、選択インターフェースに切り替わる。
                        App.instance.scanDeviceItem = DeviceItem()
                        openActivity(ProductTypeActivity::class.java)
                    } else {
                        //メインインターフェースに入っていない、また、接続されてないデバイスがある
                        showTwoButtonDialog(
                            getString(R.string.app_error_disconnect_current_device),
                            getString(R.string.app_error_disconnect_current_device_desc),
                            getString(R.string.app_cancel),
                            getString(R.string.cancel), object : SimpleDialogBtnClickListener() {
                                // Resets the selection, destroys BLE and finishes the first
                                // MainActivity found in the stack. This screen stays open, so the
                                // user can press start-test again with no connection.
                                override fun onPositiveClick() {
                                    super.onPositiveClick()
                                    App.instance.scanDeviceItem = DeviceItem()
                                    BleOperation.instance.destroy()
                                    for (activity in ActivityCollector.activities) {
                                        if (activity is MainActivity) {
                                            activity.finish()
                                            break
                                        }
                                    }
                                }
                            })
                    }
                }
            }
        }
    }
}
