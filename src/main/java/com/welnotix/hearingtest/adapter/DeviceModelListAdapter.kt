/*
 * Lists device models to choose from, one card per product type. AsyncListDiffer identifies each
 * card by productType and rebinds it only when its isNearby flag changes. Binding sets the model
 * image for the type, the scan model name, a nearby label, and a click handler that forwards to
 * the one ItemClickCallback. There is a single view type: onCreateViewHolder produces
 * ModelCardViewHolder, and onBindViewHolder casts back to it.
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
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.bean.DeviceItem
import com.welnotix.hearingtest.utils.clickWithTrigger

class DeviceModelListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var callback: ItemClickCallback? = null

    private val itemCallback = object : DiffUtil.ItemCallback<DeviceItem>() {
        override fun areItemsTheSame(oldItem: DeviceItem, newItem: DeviceItem): Boolean {
            return oldItem.productType == newItem.productType
        }

        override fun areContentsTheSame(oldItem: DeviceItem, newItem: DeviceItem): Boolean {
            // Only isNearby is compared, so a new name or any other field on an item with the same
            // productType does not rebind its card.
            return oldItem.isNearby == newItem.isNearby
        }
    }

    private val mDiffer = AsyncListDiffer<DeviceItem>(this, itemCallback)
    private fun bindModelCardViewHolder(holder: ModelCardViewHolder, position: Int) {
        val item = mDiffer.currentList[position]
        // KITE1Plus has no case here; unmatched types show no image.
        when (item.productType) {
            "KITE1" -> holder.imageView.setImageResource(R.drawable.kite1)
            "KITE2" -> holder.imageView.setImageResource(R.drawable.kite2)
            "ZBC10_L" -> holder.imageView.setImageResource(R.drawable.mhm500l)
            "ZBC10_R" -> holder.imageView.setImageResource(R.drawable.mhm500r)
            "INCUSMF1" -> holder.imageView.setImageResource(R.drawable.kite1)
            "INCUSMF2" -> holder.imageView.setImageResource(R.drawable.kite2)
            else -> holder.imageView.setImageDrawable(null)
        }

        holder.tvName.text = item.getScanModelName(holder.tvName.context)
        // INVISIBLE rather than GONE keeps the label's space, so the card layout does not shift
        // when nearby status changes.
        holder.tvNearby.visibility = if (item.isNearby) View.VISIBLE else View.INVISIBLE
        holder.itemView.clickWithTrigger {
            // The position is captured at bind time. The callback fires only while the current
            // list still has more than that many entries.
            if (mDiffer.currentList.size> position){
                callback?.onItemClick(item)
                it.isSelected=true
            }
        }
    }

    fun addItemClickCallback(callback: ItemClickCallback){
        this.callback = callback
    }

    override fun getItemCount(): Int = mDiffer.currentList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder never creates another holder type.
        bindModelCardViewHolder(holder as ModelCardViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.recycle_item_device_model, parent, false)
        return ModelCardViewHolder(itemView)
    }

    /**
     * The new list is diffed asynchronously against the current one. A null list clears all cards.
     */
    fun submitList(deviceList: List<DeviceItem>?){
        mDiffer.submitList(deviceList)
    }

    class ModelCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView = itemView.findViewById<TextView>(R.id.tv_name)
        var tvNearby: TextView = itemView.findViewById<TextView>(R.id.tv_nearby)
        var imageView: ImageView = itemView.findViewById<ImageView>(R.id.image)
    }
    interface ItemClickCallback{
        fun onItemClick(deviceItem: DeviceItem)
    }
}
