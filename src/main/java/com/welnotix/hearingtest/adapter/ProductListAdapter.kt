/*
 * Shows scanned hearing devices in a RecyclerView as one of three row kinds: plain list rows for
 * generic Bluetooth scan results, product model cards and paired-device cards. Lists go in through
 * submitList, and AsyncListDiffer diffs them off the main thread with itemCallback.
 * getItemViewType picks the row kind from productType and macAddress, and onCreateViewHolder and
 * onBindViewHolder both key off that value. Row clicks go to the registered ItemClickCallback.
 * List rows also share mConnectingMac, which decides which row is highlighted and which rows are
 * masked.
 */
package com.welnotix.hearingtest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.welnotix.hearingtest.ProductType
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.utils.AppConstants
import com.welnotix.hearingtest.utils.clickWithTrigger

/**
 * The row kind comes from each DeviceItem: productType "UNKNOWN" gives a list row, an empty
 * macAddress gives a model card, and anything else gives a device card.
 */
class ProductListAdapter : RecyclerView.Adapter<ViewHolder>() {

    /**
     * This only ever changes from false to true, in setMacAddressVisible, so MAC addresses cannot
     * be hidden again on the same adapter.
     */
    private var showMacAddress = false
    /**
     * This is shared by every list row: a click or setConnectingMac sets it, and each bind
     * compares it with the row's macAddress.
     */
    private var mConnectingMac: String? = null
    var callback: ItemClickCallback? = null

    interface ItemClickCallback {
        fun onItemClick(deviceItem: DeviceItem)
    }

    /**
     * Product types not listed in the when below leave the ImageView with whatever image it
     * already had.
     */
    private fun bindDeviceCardViewHolder(holderView: DeviceCardViewHolder, position: Int) {
        if (position < mDiffer.currentList.size) {
            val item = mDiffer.currentList[position]
            // 修改图片为 xml 里具体的图片
            when (item.productType) {
                "ZBC10_L" -> holderView.imageView.setImageResource(R.drawable.ic_p483_l)
                "ZBC10_R" -> holderView.imageView.setImageResource(R.drawable.ic_p483_r)
                "KITE1" -> holderView.imageView.setImageResource(R.drawable.ic_kite1)
                "KITE2" -> holderView.imageView.setImageResource(R.drawable.ic_kite2)
                "KITE1Plus" -> holderView.imageView.setImageResource(R.drawable.ic_kite1_plus)
                "INCUSMF2" -> holderView.imageView.setImageResource(R.drawable.ic_kite2) // 替换成kite2的相关图片
                "INCUSMF1" -> holderView.imageView.setImageResource(R.drawable.ic_kite1)// 替换成kite1的相关图片
            }

            holderView.tvName.text = item.getDisplayDeviceName(holderView.tvName.context)
            // The lambda captures item and position at bind time, so the click reports the item as
            // it was when the row was last bound. The size check only makes sure that position
            // still exists in the current list.
            holderView.itemView.clickWithTrigger {
                // 用来判断是否还在
                if (mDiffer.currentList.size > position) {
                    callback?.onItemClick(item)
                    // 修改为选中的模式
                    it.isSelected = true
                }
            }
        }
    }

    /**
     * Model cards use the "_m" drawables and add a nearby badge, which areContentsTheSame rebinds
     * whenever isNearby flips.
     */
    private fun bindModelCardViewHolder(holderView: ModelCardViewHolder, position: Int) {
        if (position < mDiffer.currentList.size) {
            val item = mDiffer.currentList[position]
            // 修改图片为 xml 里具体的图片
            when (item.productType) {
                "ZBC10_L" -> holderView.imageView.setImageResource(R.drawable.ic_p483_l_m)
                "ZBC10_R" -> holderView.imageView.setImageResource(R.drawable.ic_p483_r_m)
                "KITE1" -> holderView.imageView.setImageResource(R.drawable.ic_kite1_m)
                "KITE2" -> holderView.imageView.setImageResource(R.drawable.ic_kite2_m)
                "INCUSMF1" -> holderView.imageView.setImageResource(R.drawable.ic_kite1_m)
                "INCUSMF2" -> holderView.imageView.setImageResource(R.drawable.ic_kite2_m)
            }

            holderView.tvName.text = item.getScanModelName(holderView.tvName.context)
            // INVISIBLE rather than GONE keeps the badge's space, so card layout does not shift as
            // devices come into range.
            holderView.tvNearby.visibility = if (item.isNearby) View.VISIBLE else View.INVISIBLE
            holderView.itemView.clickWithTrigger {
                // 用来判断是否还在
                if (mDiffer.currentList.size > position) {
                    callback?.onItemClick(item)
                    // 修改为选中的模式
                    it.isSelected = true
                }
            }
        }
    }

    /**
     * 蓝牙全列表扫描模式
     */
    private fun bindListViewHolder(holderView: ListViewHolder, position: Int) {
        if (position < mDiffer.currentList.size) {
            val item = mDiffer.currentList[position]
            // 修改名称为需要展示的名称
            if (item.deviceName == ProductType.INCUSMF1.bleName) {
                // Only the two INCUSMF Bluetooth names are replaced with fixed display text; any
                // other name is shown as it is.
                holderView.tvDeviceName.text = "音呗_Kitele1+"
            } else if (item.deviceName == ProductType.INCUSMF2.bleName) {
                holderView.tvDeviceName.text = "音呗_Kitele2"
            } else {
                holderView.tvDeviceName.text = item.deviceName
            }
            holderView.tvMacAddress.text = item.macAddress
            if (showMacAddress) {
                holderView.tvMacAddress.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the row height the same whether or not the address is shown.
                holderView.tvMacAddress.visibility = View.INVISIBLE
            }
            holderView.rootView.clickWithTrigger {
                // 用来判断是否还在
                if (mDiffer.currentList.size > position) {
                    // mConnectingMac is stored and the whole list is rebound before the callback
                    // runs, so the highlight and masks are already scheduled to update when the
                    // caller reacts.
                    mConnectingMac = item.macAddress
                    notifyDataSetChanged()
                    callback?.onItemClick(item)
                }
            }

            // 设置点击的状态
            val connectingMac = mConnectingMac
            // For example, with mConnectingMac "A", row A is selected with no mask and row B is
            // masked. With null, no row is selected and none is masked.
            holderView.rootView.isSelected = connectingMac != null && item.macAddress == connectingMac
            holderView.maskView.visibility =
                if (connectingMac == null || holderView.rootView.isSelected) View.GONE else View.VISIBLE
        }
    }

    /**
     * This does the same as assigning the public callback property, and it replaces any earlier
     * callback.
     */
    fun addItemClickCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    private val TYPE_LIST = 0;
    private val TYPE_CARD_MODEL = 1;
    private val TYPE_CARD_DEVICE = 2;

    /**
     * Identity is chosen by the old item. Generic scan results, and items with createdTime > 0,
     * match by MAC. Other items match by productType, so a rescanned "KITE1" card with createdTime
     * 0 is still the same row.
     */
    private val itemCallback = object : DiffUtil.ItemCallback<DeviceItem>() {
        override fun areItemsTheSame(oldItem: DeviceItem, newItem: DeviceItem): Boolean {
            return if (oldItem.productType == "UNKNOWN" || oldItem.createdTime > 0L) {
                oldItem.macAddress == newItem.macAddress
            } else {
                // 设备卡片直接对比，新扫描的设备卡片会重新 bind view，刷新是否 nearby 的值
                oldItem.productType == newItem.productType
            }
        }

        override fun areContentsTheSame(
            oldItem: DeviceItem,
            newItem: DeviceItem
        ): Boolean {
            return if (oldItem.productType == "UNKNOWN") {
                oldItem.macAddress == newItem.macAddress
            } else {
                // Product rows count as changed only when isNearby differs, so other field changes
                // on a matched card are not rebound.
                oldItem.isNearby == newItem.isNearby
            }
        }
    }

    /**
     * This must come after itemCallback, because Kotlin runs property initializers top to bottom,
     * and an earlier position would pass an uninitialized callback.
     */
    private val mDiffer = AsyncListDiffer(this, itemCallback)

    override fun getItemViewType(position: Int): Int {
        val item = mDiffer.currentList[position]
        return if (item.productType == "UNKNOWN") {
            // UNKNOWN 类型为全列表扫描出来的
            TYPE_LIST
        } else {
            // 有自己产品类型，mac 为空的为 TYPE_CARD_MODEL
            if (item.macAddress == "") TYPE_CARD_MODEL else TYPE_CARD_DEVICE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position < mDiffer.currentList.size) {
            // Each cast relies on onCreateViewHolder having built the holder class for the same
            // view type.
            when (getItemViewType(position)) {
                TYPE_CARD_DEVICE -> {
                    bindDeviceCardViewHolder(holder as DeviceCardViewHolder, position)
                }

                TYPE_LIST -> {
                    bindListViewHolder(holder as ListViewHolder, position)
                }

                TYPE_CARD_MODEL -> {
                    bindModelCardViewHolder(holder as ModelCardViewHolder, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_CARD_DEVICE -> {
                val deviceView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_scan_device_card_view, parent, false)
                // device card
                DeviceCardViewHolder(deviceView)
            }

            TYPE_CARD_MODEL -> {
                val modelView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_scan_model_card_view, parent, false)
                // model card
                ModelCardViewHolder(modelView)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_scan_device_list_view, parent, false)
                // list view
                ListViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        // This counts the differ's current list, which may lag a just-submitted list until the
        // background diff finishes.
        return mDiffer.currentList.size
    }

    fun submitList(deviceList: List<DeviceItem>?) {
        // The diff runs off the main thread and the updates are posted when it finishes. A null
        // list clears the adapter.
        mDiffer.submitList(deviceList)
    }

    /**
     * 设置正在连接的 mac
     */
    fun setConnectingMac(connectingMac: String?) {
        mConnectingMac = connectingMac
        // This rebinds the whole list, so the selection and mask of every row are re-evaluated.
        notifyDataSetChanged()
        // 读取共享常量，结果未使用
        AppConstants.value
    }

    /**
     * Each holder looks up its views once when the layout is inflated, so binds only set values.
     */
    class ListViewHolder(itemView: View) : ViewHolder(itemView) {
        var tvDeviceName: TextView = itemView.findViewById(R.id.item_device_name)
        var tvMacAddress: TextView = itemView.findViewById(R.id.item_mac_address)
        var rootView: View = itemView.findViewById(R.id.cardView)
        var maskView: View = itemView.findViewById(R.id.mask_view)
    }

    class DeviceCardViewHolder(itemView: View) : ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var imageView: ImageView = itemView.findViewById(R.id.item_device_image)
    }

    class ModelCardViewHolder(itemView: View) : ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById(R.id.tv_name)
        var imageView: ImageView = itemView.findViewById(R.id.item_device_image)
        var tvNearby: TextView = itemView.findViewById(R.id.tv_nearby)
    }

    // 展示 Mac地址
    fun setMacAddressVisible(){
            // This rebinds every row so bindListViewHolder applies the new flag; card rows do not
            // use it.
            showMacAddress = true
            // 刷新列表
            notifyDataSetChanged()
    }
}
