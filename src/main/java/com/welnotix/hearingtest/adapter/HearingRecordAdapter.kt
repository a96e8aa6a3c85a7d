/*
 * Shows hearing-test records as swipe-menu rows in a RecyclerView, keeping them sorted by
 * HearingProfilesComparator and diffing each new list with an AsyncListDiffer. A whole list enters
 * through submitList, which also hands it to the filter. The filter narrows that list by title and
 * feeds the result back through showList, and refresh re-sorts the rows currently shown. Binding
 * records in activeStates whether each record was the device's current case, and the diff callback
 * compares that against the current caseId. A row is rebound when that status changes. Row clicks
 * look up the item at click time and report it to the SwipeDeleteListener.
 */
package com.welnotix.hearingtest.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.BleManager
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.databinding.ItemLayoutHearingProfileBinding
import com.welnotix.hearingtest.utils.HearingProfilesComparator
import com.welnotix.hearingtest.utils.clickWithTrigger
import com.welnotix.hearingtest.utils.setDrawableLeft
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale

class HearingRecordAdapter : RecyclerView.Adapter<HearingRecordAdapter.BindViewHolder>(), Filterable {

    private var filter: HearingRecordFilter? = null
    /**
     * Maps record id to whether that record was the device's case when its row was last bound. It
     * is written in bind and read by areContentsTheSame.
     */
    private val activeStates = HashMap<Int, Boolean>()
    val mDiffer: AsyncListDiffer<RecordItem>
    private val itemCallback = object : DiffUtil.ItemCallback<RecordItem>() {
        override fun areItemsTheSame(oldItem: RecordItem, newItem: RecordItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: RecordItem, newItem: RecordItem): Boolean {
            // Only the active status is compared. If record 5 was bound while caseId was 5 (true)
            // and caseId is now 7 (false), the row is rebound. An id never bound gives null, which
            // never equals a Boolean, so that row counts as changed.
            return activeStates[oldItem.id] == (newItem.id == deviceRecordId)
        }
    }

    init {
        mDiffer = AsyncListDiffer<RecordItem>(this, itemCallback)
    }

    /**
     * 刷新数据集
     */
    fun refresh() {
        val activeId = deviceRecordId
        // A fresh copy is submitted because AsyncListDiffer skips a submit of the same list
        // instance, so the diff reruns against the current caseId.
        showList(ArrayList(mDiffer.currentList))
    }

    /**
     * Callbacks for the host: delete request, row tap, and whether a filter result came back
     * empty.
     */
    interface SwipeDeleteListener {
        fun onDel(itemBean: RecordItem)

        fun onItemClick(itemBean: RecordItem)

        fun onEmptyViewVisible(isEmpty: Boolean)
    }

    private var swipeListener: SwipeDeleteListener? = null
    fun setSwipeDeleteListener(listener: SwipeDeleteListener) {
        swipeListener = listener
    }

    fun submitList(deviceList: List<RecordItem>) {
        // A search runs over the whole list last handed in.
        filter?.original = deviceList
        showList(deviceList)
    }

    private fun showList(deviceList: List<RecordItem>) {
        // Sorting a copy leaves the caller's list untouched and gives the differ a new instance.
        val tmpList = ArrayList(deviceList)
        Collections.sort(tmpList, HearingProfilesComparator())
        mDiffer.submitList(tmpList)
    }

    /**
     * Read on every access, so each bind and diff sees the case the app holds at that moment.
     */
    private val deviceRecordId: Int
        get() = App.instance.kiteInfo.caseId

    override fun getFilter(): Filter {
        if (filter == null) {
            val deviceList = mDiffer.currentList
            // The filter is created once, with the list current at the first call; submitList
            // hands it each new whole list.
            filter = HearingRecordFilter(deviceList)
        }
        return filter as HearingRecordFilter
    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    override fun onBindViewHolder(holder: BindViewHolder, position: Int) {
        // Guards against a position past the list the differ currently holds.
        if (position >= mDiffer.currentList.size) return
        //设置侧滑菜单选项
        val swipeView = holder.itemView as SwipeMenuLayout
        // Set on every bind because holders are recycled between rows.
        swipeView.setIos(false)
        swipeView.setLeftSwipe(true)
        val item = mDiffer.currentList[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindViewHolder {
        val binding = ItemLayoutHearingProfileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindViewHolder(binding)
    }

    inner class BindViewHolder(private val itemBinding: ItemLayoutHearingProfileBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        fun bind(itemBean: RecordItem) {
            // Stored before drawing so a later diff can tell whether this row's active status has
            // changed.
            activeStates[itemBean.id] = itemBean.id == deviceRecordId
            itemBinding.run {
                title.text = itemBean.caseTitle
                if (itemBean.earStatus != null) {
                    when (itemBean.earStatus) {
                        "LEFT" -> {
                            // For a one-ear record only leftScore is used, and it carries the
                            // right-ear text when the status is RIGHT.
                            rightScore.visibility = View.INVISIBLE
                            leftScore.text = leftScore.context.getString(R.string.strLeftWith, itemBean.getLeftScore())
                            leftScore.setDrawableLeft(itemBean.getLeftStatusDrawable())
                        }

                        "RIGHT" -> {
                            rightScore.visibility = View.INVISIBLE
                            leftScore.text = leftScore.context.getString(R.string.strRightWith, itemBean.getRightScore())
                            leftScore.setDrawableLeft(itemBean.getRightStatusDrawable())
                        }

                        "BOTH" -> {
                            leftScore.visibility = View.VISIBLE
                            rightScore.visibility = View.VISIBLE
                            leftScore.text = leftScore.context.getString(R.string.strLeftWith, itemBean.getLeftScore())
                            leftScore.setDrawableLeft(itemBean.getLeftStatusDrawable())
                            rightScore.text = rightScore.context.getString(R.string.strRightWith, itemBean.getRightScore())
                            rightScore.setDrawableLeft(itemBean.getRightStatusDrawable())
                        }
                    }
                }
                //当前设备使用的记录不能删除
                button.isEnabled = deviceRecordId != itemBean.id
                button.clickWithTrigger{
                    // The position is read at click time because rows can move after binding.
                    // NO_POSITION means the row is being removed, so the click is ignored.
                    val pos = adapterPosition
                    if (pos != RecyclerView.NO_POSITION) swipeListener?.onDel(mDiffer.currentList[pos])
                }
                layout.clickWithTrigger {
                    val pos = adapterPosition
                    if (pos != RecyclerView.NO_POSITION) swipeListener?.onItemClick(mDiffer.currentList[pos])
                }
                val dataString: String
                val deviceSlaveInfos = BleManager.getInstance().allConnectedDevice
                // True only when the connected-device list exists and is empty. In that case the
                // not-uploaded text is shown and the icon is not changed. Otherwise the device's
                // own record shows unsynced and every other record shows synced.
                val showUploadingStatus = deviceSlaveInfos != null && deviceSlaveInfos.isEmpty()
                if (showUploadingStatus) {
                    dataString = root.context.getString(R.string.strNotUploadCloudTips)
                } else if (itemBean.id == deviceRecordId) {
                    icon.setImageResource(R.drawable.ic_unsynced)
                    dataString = root.context.getString(R.string.strDataNotSynced)
                } else {
                    icon.setImageResource(R.drawable.ic_synced)
                    dataString = root.context.getString(R.string.strDataSynced)
                }
                status.text = dataString
            }
        }
    }


    /**
     * Searches the last whole list handed in, not the filtered list currently shown.
     */
    inner class HearingRecordFilter(dataSource: List<RecordItem>) : Filter() {
        var original: List<RecordItem> = dataSource

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // A null or empty query restores the whole list.
            if (null == constraint || constraint.isEmpty()) {
                results.values = original
                results.count = original.size
            } else {
                val filterResult = ArrayList<RecordItem>()
                for (item in original) {
                    // Both sides are uppercased in the default locale, so the query "ab" matches
                    // the title "Lab Test".
                    if (item.caseTitle.uppercase(Locale.getDefault())
                            .contains(constraint.toString().uppercase(Locale.getDefault()))
                    ) {
                        filterResult.add(item)
                    }
                }
                results.values = filterResult
                results.count = filterResult.size
            }
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Filter calls this on the main thread. The result is sorted and diffed like any other
            // list, then the host learns whether to show its empty view.
            showList(results.values as MutableList<RecordItem>)
            swipeListener?.onEmptyViewVisible(results.count == 0)
        }
    }

}
