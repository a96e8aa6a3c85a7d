/*
 * Shows locally recorded devices in a list whose updates AsyncListDiffer computes off the main
 * thread. submitList hands the new list to the differ. The differ matches rows by MAC address and
 * treats a row as changed when its name differs or its connection flag differs from the state
 * recorded in connectStates when the row was last bound. onBindViewHolder writes that map, so a
 * row is rebound exactly when what it shows is stale. Binding sets a grey product image, the
 * display name, connected/not-connected text with a green or grey dot, a click handler and a
 * bottom margin. Clicks go to the one registered ItemClickCallback.
 */
package com.welnotix.hearingtest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.utils.clickWithTrigger
import com.welnotix.hearingtest.utils.dp2px

/**
 * local records
 */
class DeviceLocalRecordAdapter : RecyclerView.Adapter<DeviceLocalRecordAdapter.ViewHolder>() {
    var callback: ItemClickCallback? = null
    /**
     * Keyed by MAC address. It is written during bind on the main thread and read by
     * areContentsTheSame on the differ's background thread, which is why both accesses lock on
     * this map.
     */
    private var connectStates = HashMap<String, Boolean>()
    private val itemCallback = object : DiffUtil.ItemCallback<DeviceItem>() {
        override fun areItemsTheSame(oldItem: DeviceItem, newItem: DeviceItem): Boolean {
            return oldItem.macAddress == newItem.macAddress
        }

        override fun areContentsTheSame(oldItem: DeviceItem, newItem: DeviceItem): Boolean {
            // Compares the state recorded at bind time for that MAC with
            // newItem.isConnected; a MAC never bound looks up null and always counts as changed.
            val boundState = synchronized(connectStates) { connectStates[newItem.macAddress] }
            return boundState == newItem.isConnected() && oldItem.deviceName == newItem.deviceName
        }
    }
    /**
     * The differ dispatches its computed insert, remove, move and change events to this adapter.
     */
    private val mDiffer = AsyncListDiffer<DeviceItem>(this, itemCallback)
    /**
     * Replaces any earlier callback, because only one listener is kept.
     */
    fun addItemClickCallback(callback: ItemClickCallback){
        this.callback = callback
    }

    override fun getItemCount(): Int = mDiffer.currentList.size

    /**
     * The diff runs asynchronously, so currentList and getItemCount switch to the new list only
     * once it is applied. A null list clears the rows.
     */
    fun submitList(deviceList: List<DeviceItem>?){
        mDiffer.submitList(deviceList)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mDiffer.currentList[position]
        // Records the state this row is about to display, which is what later diffs compare
        // against.
        synchronized(connectStates) { connectStates[item.macAddress] = item.isConnected() }
        // There is no else branch, so an unmatched productType leaves the image from the holder's
        // previous bind.
        when (item.productType) {
            "KITE1" -> holder.imageView.setImageResource(R.drawable.grey_kite1)
            "KITE2" -> holder.imageView.setImageResource(R.drawable.grey_kite2)
            "KITE1Plus" -> holder.imageView.setImageResource(R.drawable.grey_kite1plus)
            "ZBC10_L" -> holder.imageView.setImageResource(R.drawable.grey_mhm500l)
            "ZBC10_R" -> holder.imageView.setImageResource(R.drawable.grey_mhm500r)
            "INCUSMF1" -> holder.imageView.setImageResource(R.drawable.grey_kite1)
            "INCUSMF2" -> holder.imageView.setImageResource(R.drawable.grey_kite2)
        }

        holder.tvName.text = item.getDisplayDeviceName(holder.tvName.context)
        if (item.isConnected()) {
            holder.tvConnected.text = holder.itemView.context.getString(R.string.connected)
            holder.tvDot.background = ContextCompat.getDrawable(holder.tvDot.context,R.drawable.dot_green_sign)
        } else {
            holder.tvConnected.text = holder.itemView.context.getString(R.string.not_connected)
            holder.tvDot.background = ContextCompat.getDrawable(holder.tvDot.context,R.drawable.dot_grey_sign)
        }

        // The item and position are captured at bind time. The size check skips the callback if
        // the current list has shrunk to that position or below.
        holder.itemView.clickWithTrigger {
            if (mDiffer.currentList.size> position){
                callback?.onItemClick(item)
                it.isSelected=true
            }
        }

        (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
            // Only the last row gets no bottom margin. For example, with 5 items, position 4 gets
            // 0 and positions 0–3 get 16dp converted to pixels.
            bottomMargin=if (position== itemCount -1) 0 else dp2px(holder.itemView.context, 16.toFloat())
            holder.itemView.layoutParams =this
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.recycle_item_local_records,parent,false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        var tvConnected: TextView = itemView.findViewById<TextView>(R.id.tv_connected)
        var tvDot: TextView = itemView.findViewById<TextView>(R.id.tv_dot)
        var imageView: ImageView = itemView.findViewById<ImageView>(R.id.image)
    }

    interface ItemClickCallback{
        fun onItemClick(deviceItem: DeviceItem)
    }

}
