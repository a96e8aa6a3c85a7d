/*
 * Shows device records as swipeable rows in a RecyclerView. submitList hands each new list to an
 * AsyncListDiffer, which matches entries by MAC address and decides whether to rebind a row by
 * comparing its connection state, name and software version. getItemCount and onBindViewHolder
 * both read the differ's current list. Each row shows the display name, a connected or
 * disconnected badge, a product icon and a formatted update time. Taps on the delete button and on
 * the row body go to the listener given to setSwipeDeleteListener; with no listener set, taps do
 * nothing.
 */
package com.welnotix.hearingtest.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.databinding.ItemLayoutDeviceBinding
import com.welnotix.hearingtest.utils.clickWithTrigger
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import java.text.SimpleDateFormat
import java.util.Locale

class DeviceRecordAdapter : RecyclerView.Adapter<DeviceRecordAdapter.BindViewHolder>() {
    private val itemCallback = object : DiffUtil.ItemCallback<DeviceItem>() {
        // Matching on MAC address means a device whose status changes is updated in place rather
        // than removed and inserted again.
        override fun areItemsTheSame(oldItem: DeviceItem, newItem: DeviceItem) =
            oldItem.macAddress == newItem.macAddress

        // Only these three fields decide whether a matched row is rebound, so a change to another
        // field, such as update time or product type, does not refresh the row by itself.
        override fun areContentsTheSame(oldItem: DeviceItem, newItem: DeviceItem) =
            oldItem.isConnected() == newItem.isConnected() && oldItem.deviceName == newItem.deviceName && oldItem.softwareVersion == newItem.softwareVersion
    }

    private val mDiffer = AsyncListDiffer(this, itemCallback)

    override fun getItemCount() = mDiffer.currentList.size

    private var swipeListener: SwipeDeleteListener? = null

    fun setSwipeDeleteListener(listener: SwipeDeleteListener) {
        swipeListener = listener
    }

    /**
     * The diff is computed off the main thread, so currentList and the row count change only once
     * the result is dispatched, not when this call returns.
     */
    fun submitList(deviceList: List<DeviceItem>) {
        mDiffer.submitList(deviceList)
    }

    override fun onBindViewHolder(holder: BindViewHolder, position: Int) {
        if (position < mDiffer.currentList.size) {
            // Set the swipe layout's flags before binding the recycled item
            (holder.itemView as SwipeMenuLayout).run {
                setIos(false)
                setLeftSwipe(true)
            }
            holder.bind(mDiffer.currentList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindViewHolder {
        return BindViewHolder(
            ItemLayoutDeviceBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.item_layout_device, parent, false)
            )
        )
    }

    inner class BindViewHolder(private val itemBinding: ItemLayoutDeviceBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        /**
         * One formatter per holder, using the default locale at the time the holder is created.
         */
        private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        fun bind(itemBean: DeviceItem) {
            itemBinding.deviceName.text = itemBean.getDisplayDeviceName(itemBinding.layout.context)
            if (itemBean.isConnected()) {
                itemBinding.statusText.text = itemBinding.root.context.getString(R.string.str_status_connected)
                itemBinding.statusBackground.background = ContextCompat.getDrawable(
                    itemBinding.root.context,
                    R.drawable.bg_status_yellow
                )
            } else {
                itemBinding.statusText.text = itemBinding.root.context.getString(R.string.str_status_disconnected)
                itemBinding.statusBackground.background = ContextCompat.getDrawable(
                    itemBinding.root.context,
                    R.drawable.bg_status_blue
                )
            }

            // Several product types share artwork: for example, "KITE1Plus" and "INCUSMF1" both
            // get the kite1_plus icon, and any unlisted value falls back to the plain kite1 icon.
            val resId = when (itemBean.productType) {
                "ZBC10_R" -> R.drawable.product_icon_zbc10_r
                "ZBC10_L" -> R.drawable.product_icon_zbc10_l
                "KITE1Plus" -> R.drawable.product_icon_kite1_plus
                "KITE2" -> R.drawable.product_icon_kite2
                "INCUSMF1" -> R.drawable.product_icon_kite1_plus
                "INCUSMF2" -> R.drawable.product_icon_kite2
                else -> R.drawable.product_icon_kite1
            }
            itemBinding.icon.setImageResource(resId)

            itemBinding.updateTime.text = sdf.format(itemBean.updateTime)

            // The item is looked up when the click happens, not when the row is bound, so a row
            // that has moved resolves to its current entry; a position of -1 makes getOrNull
            // return null and the click is dropped.
            itemBinding.button.clickWithTrigger {
                mDiffer.currentList.getOrNull(adapterPosition)?.let { swipeListener?.onDel(it) }
            }
            itemBinding.layout.clickWithTrigger {
                mDiffer.currentList.getOrNull(adapterPosition)?.let { swipeListener?.onItemClick(it) }
            }
        }
    }

    interface SwipeDeleteListener {
        fun onDel(itemBean: DeviceItem)
        fun onItemClick(itemBean: DeviceItem)
        fun onEmptyViewVisible(isEmpty: Boolean)
    }
}
