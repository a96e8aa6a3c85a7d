/*
 * Shows every VoiceType as a list row, sorted by index, with the default voice moved to the top
 * and given a tag. A tap stores that voice's index in selectedIndex and rebinds all rows, so only
 * the matching row is selected and shows its check icon. The index is then passed to the listener
 * set through setSelectedListener.
 */
package com.welnotix.hearingtest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.hearingtest.VoiceType
import com.welnotix.hearingtest.databinding.ItemLayoutVoiceLanguageBinding
import com.welnotix.hearingtest.utils.clickWithTrigger

class VoiceLanguageAdapter(val defaultVoice: VoiceType?) :
    RecyclerView.Adapter<VoiceLanguageAdapter.BindViewHolder>() {

    private var mSelectedListener: SelectedListener? = null
    /**
     * Example: indexes 2, 0, 1 sort to 0, 1, 2; with default 1 the order becomes 1, 0, 2.
     */
    private var voiceTypeList = VoiceType.values().sortedBy {
        it.index
    }.toMutableList().apply {
        if (defaultVoice != null && contains(defaultVoice)) {
            remove(defaultVoice)
            add(0, defaultVoice)
        }
    }

    /**
     * Holds a VoiceType index, not a row position, because moving the default voice to the top
     * makes the two differ; -1 means nothing has been chosen yet.
     */
    var selectedIndex = -1

    override fun getItemCount() = voiceTypeList.size

    fun setSelectedListener(listener: SelectedListener) {
        mSelectedListener = listener
    }

    override fun onBindViewHolder(holder: BindViewHolder, position: Int) {
        if (position < voiceTypeList.size) {
            holder.bind(voiceTypeList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindViewHolder {
        val viewBinding = ItemLayoutVoiceLanguageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return BindViewHolder(viewBinding)
    }

    inner class BindViewHolder(private val itemBinding: ItemLayoutVoiceLanguageBinding) :
        RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(voiceType: VoiceType) {
            itemBinding.apply {
                langName.text = voiceType.langName
                defaultTag.visibility = if (defaultVoice == voiceType) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Until a voice is chosen, rows keep the layout's own selected and icon state.
                if (selectedIndex != -1){
                    itemLayout.isSelected = voiceType.index == selectedIndex
                    checkIcon.visibility = if (itemLayout.isSelected) {
                        View.VISIBLE
                    }else {
                        View.GONE
                    }
                }
            }
            // The listener is set again on each bind so that it captures the voice now shown in
            // this recycled row.
            itemBinding.itemLayout.clickWithTrigger {
                itemBinding.itemLayout.isSelected = true
                selectedIndex = voiceType.index
                // All rows must be rebound so that the previously selected row clears its selected
                // state and check icon.
                notifyDataSetChanged()
                mSelectedListener?.onSelected(selectedIndex)
            }
        }
    }

    interface SelectedListener {
        fun onSelected(voiceIndex: Int)
    }
}
