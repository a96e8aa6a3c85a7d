/*
 * Lists country area codes in a RecyclerView with text filtering. submitList replaces the full
 * list. The filter builds a new shown list from the full one, and publishResults swaps it in,
 * redraws the rows and tells the listener whether it is empty. Row taps go to the same listener.
 */
package com.welnotix.hearingtest.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.hearingtest.bean.AreaCodeBean2
import com.welnotix.hearingtest.databinding.LayoutItemAreaCodeBinding

/**
 * The area codes of the area-code screen: one row a country (name and code). [filter] keeps the
 * rows whose country or code holds the typed text and reports whether none is left.
 */
class AreaCodeAdapter : RecyclerView.Adapter<AreaCodeAdapter.BindViewHolder>(), Filterable {

    private val allList = arrayListOf<AreaCodeBean2>()
    /**
     * Points at allList itself while unfiltered, so submitList's clear and addAll show at once;
     * after filtering it is a separate snapshot list.
     */
    private var shownList: List<AreaCodeBean2> = allList
    private var mListener: OnAreaCodeListener? = null

    fun submitList(list: ArrayList<AreaCodeBean2>) {
        allList.clear()
        allList.addAll(list)
        // Drops any active filter, so the new list is shown whole.
        shownList = allList
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnAreaCodeListener) {
        mListener = listener
    }

    override fun getItemCount() = shownList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindViewHolder =
        BindViewHolder(LayoutItemAreaCodeBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BindViewHolder, position: Int) {
        holder.bind(shownList[position])
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Trimming makes a query of only spaces count as empty.
            val text = constraint?.toString()?.trim().orEmpty()
            // An empty query copies the whole list. Otherwise the country matches ignoring case
            // while the area code must contain the text as typed, so "chi" matches "China".
            val list = if (text.isEmpty()) allList.toList() else allList.filter {
                it.country.contains(text, ignoreCase = true) || it.areaCode.contains(text)
            }
            return FilterResults().apply { values = list; count = list.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            shownList = results.values as List<AreaCodeBean2>
            notifyDataSetChanged()
            // Passes true when no row matched the query.
            mListener?.onFilterFinished(shownList.isEmpty())
        }
    }

    inner class BindViewHolder(private val itemBinding: LayoutItemAreaCodeBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(bean: AreaCodeBean2) {
            itemBinding.formItem.setItemKey(bean.country)
            itemBinding.formItem.setItemValue(bean.areaCode)
            // The listener is read at click time, so one set after binding still receives the tap.
            itemBinding.root.setOnClickListener { mListener?.onItemClick(bean) }
        }
    }

    interface OnAreaCodeListener {
        fun onItemClick(areaCodeBean: AreaCodeBean2)
        fun onFilterFinished(isEmpty: Boolean)
    }
}
