/*
 * Lists the saved device connection records, sorted with DeviceItemComparator and reloaded from
 * DeviceDaoManager on every resume. Tapping a row opens DeviceInfoActivity with the item as the
 * "deviceItem" extra. Swipe-deleting a row asks for confirmation, then deleteDeviceRecord removes
 * the record, notifies observers with DeviceHistoryChanged, resubmits the sorted list and drops
 * the BLE link if that device was connected. In product-test mode a toolbar action wipes all
 * records at once. RESULT_OK is set when a deletion leaves the list empty.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.adapter.DeviceRecordAdapter
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.bean.EventBean
import com.welnotix.hearingtest.ble.BleOperation
import com.welnotix.hearingtest.databinding.ActivityDeviceManagementBinding
import com.welnotix.hearingtest.observer.MyObserverManager
import com.welnotix.hearingtest.room.DeviceDaoManager
import com.welnotix.hearingtest.room.DeviceItemComparator
import com.welnotix.hearingtest.utils.openActivity
import java.util.Collections
import kotlinx.coroutines.launch

class DeviceManagementActivity : BaseVActivity<BaseViewModel, ActivityDeviceManagementBinding>() {

    /**
     * Created in initViews; onResume and deleteDeviceRecord both submit lists to it, so they
     * depend on initViews having run first.
     */
    lateinit var mAdapter: DeviceRecordAdapter
    override fun observeViewModel() {

    }

    override fun onCreateViewModel(): BaseViewModel {
        return ViewModelProvider(this).get(BaseViewModel::class.java)
    }

    override fun getViewBinding(): ActivityDeviceManagementBinding {
        return ActivityDeviceManagementBinding.inflate(layoutInflater)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        mAdapter = DeviceRecordAdapter()
        mAdapter.setSwipeDeleteListener(object : DeviceRecordAdapter.SwipeDeleteListener {
            override fun onItemClick(itemBean: DeviceItem) {
                openActivity(DeviceInfoActivity::class.java) {
                    putExtra("deviceItem", itemBean)
                }
            }

            override fun onDel(itemBean: DeviceItem) {
                showTwoButtonDialog(
                    getString(R.string.string_not_delete_bind_device_history),
                    getString(R.string.warning),
                    getString(R.string.cancel),
                    getString(R.string.confirm),
                    object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                        // The confirm label sits in the last text slot, the one the delete-all
                        // dialog below gives to cancel, so here deletion is hooked to the negative
                        // callback.
                        override fun onNegativeClick() {
                            super.onNegativeClick()
                            deleteDeviceRecord(itemBean)
                        }
                    },
                    R.drawable.icon_delete_device_bg)
            }

            // The adapter reports when its list becomes empty or non-empty, and this keeps the
            // placeholder in step.
            override fun onEmptyViewVisible(isEmpty: Boolean) {
                binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
            }
        })
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The non-null assertion throws if the divider drawable cannot be resolved.
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.layout_horizontal_1dp)!!)
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.adapter = mAdapter
        // The delete-all action is added only when the app runs in product-test mode.
        if (App.getInstance().isProductTest) {
            setRightClick(0, getString(R.string.device_factory_del_all), R.drawable.icon_delete, {}, {
                showTwoButtonDialog(
                    "删除所有设备连接记录",
                    "确认删除所有设备连接记录?",
                    getString(R.string.certain), getString(R.string.cancel),
                    object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                        override fun onPositiveClick() {
                            super.onPositiveClick()
                            // Storage is cleared first, then the adapter is emptied and observers
                            // are told, so listeners never see records that are already gone.
                            DeviceDaoManager.deleteAll()
                            mAdapter.submitList(arrayListOf())
                            MyObserverManager.getInstance().sendEvent(EventBean.DeviceHistoryChanged)
                            binding.emptyView.visibility = View.VISIBLE
                            setResult(RESULT_OK)
                            val connectedDevices = com.clj.fastble.BleManager.getInstance().allConnectedDevice
                            // With no records left, any link that fastble reports as connected is
                            // dropped.
                            if (connectedDevices.isNotEmpty()) BleOperation.getInstance().disconnect()
                        }
                    })
            })
        }
    }


    /**
     * Replaced with a freshly loaded list on each resume.
     */
    private lateinit var deviceList: MutableList<DeviceItem>
    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the list in step with storage after returning from
        // another screen.
        viewModel.viewModelScope.launch {
            deviceList = DeviceDaoManager.getAllDevice().toMutableList()
            if (deviceList.isEmpty()) {
                // Only shown here; hiding it again is left to the adapter's onEmptyViewVisible
                // callback.
                binding.emptyView.visibility = View.VISIBLE
                mAdapter.submitList(deviceList)
            } else {
                Collections.sort(deviceList, DeviceItemComparator())
                mAdapter.submitList(deviceList)
            }
        }
    }

    /**
     * Deletes one record in a coroutine, then rebuilds the list from storage rather than removing
     * the item locally, so the adapter always mirrors the database.
     */
    fun deleteDeviceRecord(deviceItem:DeviceItem) {
        viewModel.viewModelScope.launch {
            DeviceDaoManager.deleteDevice(deviceItem)
            MyObserverManager.getInstance().sendEvent(EventBean.DeviceHistoryChanged)
            // The result is cast to ArrayList so Collections.sort can reorder it in place.
            val list = DeviceDaoManager.getAllDevice() as ArrayList<DeviceItem>
            Collections.sort(list, DeviceItemComparator())
            mAdapter.submitList(list)
            if (list.isEmpty()) {
                binding.emptyView.visibility = View.VISIBLE
                setResult(RESULT_OK)
            }
            // The item's own connected state decides whether the active BLE connection is closed,
            // after the list has already been refreshed.
            if (deviceItem.isConnected()){
                BleOperation.getInstance().disconnect()
            }
        }
    }

}
