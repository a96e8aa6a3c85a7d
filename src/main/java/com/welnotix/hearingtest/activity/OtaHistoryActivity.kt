/*
 * Shows the release notes of a hearing device's firmware, read from the intent's software and
 * hardware version extras. The hardware version gives a model and version for the OTA notes
 * request. The reply's list is filtered against the entry whose version equals the current
 * software version. HistoryAdapter then binds each kept entry's version, date and numbered change
 * log into the list, and an empty-text view appears when nothing is kept.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.base.BaseViewModel
import com.welnotix.hearingtest.bean.OtaReleaseNotes
import com.welnotix.hearingtest.databinding.ActivityOtaHistoryBinding
import com.welnotix.hearingtest.databinding.ItemVersionHistoryBinding
import com.welnotix.hearingtest.net.Api
import com.welnotix.hearingtest.utils.AppConstants
import com.welnotix.hearingtest.utils.AppUtils
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * OTA升级历史 显示发布日期不晚于当前版本的OTA日志
 */
class OtaHistoryActivity: BaseVActivity<BaseViewModel, ActivityOtaHistoryBinding>() {

    override fun onCreateViewModel(): BaseViewModel {
        return ViewModelProvider(this)[BaseViewModel::class.java]
    }

    override fun getViewBinding(): ActivityOtaHistoryBinding {
        return ActivityOtaHistoryBinding.inflate(layoutInflater)
    }

    override fun observeViewModel() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // Either extra may be null; with no hardware version nothing is requested and the empty
        // text is never shown.
        val softwareVersion = intent.getStringExtra("softwareVersion")
        val hardwareVersion = intent.getStringExtra("hardwareVersion")
        if (hardwareVersion != null) {
            // hardware version is "<model>.<version>", in decimal (KiteInfo.simpleHardwareVersion)
            val split = hardwareVersion.split(".")
            // "26.3" gives model 26 and version 3. A value without a dot, or with non-digit text,
            // throws here.
            val hardwareModel = split[0].toInt()
            // This Int shadows the outer String of the same name for the rest of the block.
            val hardwareVersion = split[1].toInt()
            // Launched in the view model's scope, so the request is cancelled when that view model
            // is cleared.
            viewModel.viewModelScope.launch {
                viewModel.apiCall2(
                    { Api.get().getOTANotes(hardwareModel, hardwareVersion, 0,0,AppUtils.getAppLanguage().type) },
                    { bean ->
                        bean.result?.list?.let { logs ->
                            val currentItem = logs.firstOrNull { it.version == softwareVersion }
                            // If no entry matches the software version, including when it is null,
                            // this list stays empty.
                            val showLogs = ArrayList<OtaReleaseNotes>()
                            currentItem?.let { log ->
                                logs.forEach {
                                    // The comparison is inclusive, so the current entry is kept.
                                    // With the current entry at 500, entries at 400 and 500 are
                                    // kept and one at 600 is dropped, in server order.
                                    if (it.publishDate <= log.publishDate) {
                                        showLogs.add(it)
                                    }
                                }
                            }
                            // Runs only when the reply has a list; a null result or list leaves
                            // both views unchanged.
                            if (showLogs.isEmpty()) binding.emptyText.visibility = View.VISIBLE
                            else binding.emptyText.visibility = View.GONE
                            // Each reply installs a new adapter over the filtered list.
                            binding.recyclerView.adapter = HistoryAdapter(showLogs).also { it.notifyDataSetChanged() }

                        }
                    }, { showNoNetworkDialog() }, { showServerErrorDialog() }
                )
            }
        }
    }

    inner class HistoryAdapter(private val historyList: ArrayList<OtaReleaseNotes>)
        : RecyclerView.Adapter<HistoryAdapter.BindViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BindViewHolder(ItemVersionHistoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = historyList.size

        override fun onBindViewHolder(holder: BindViewHolder, position: Int) {
            holder.bind(historyList[position])
        }

        inner class BindViewHolder(private val itemBinding: ItemVersionHistoryBinding): RecyclerView.ViewHolder(itemBinding.rootLayout) {
            /**
             * One formatter per holder, using the device's default locale for the pattern.
             */
            private val sdf = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
            fun bind(itemBean: OtaReleaseNotes) {
                itemBinding.versionText.text = "V${itemBean.version}"
                // publishDate is in seconds; multiplying by 1000 gives the milliseconds the
                // formatter expects.
                itemBinding.dateText.text = sdf.format(itemBean.publishDate * 1000)
                // Cleared first so a recycled holder never keeps the previous item's log when this
                // one is empty or malformed.
                itemBinding.changeLogText.text = ""
                if (itemBean.changeLog.isNotEmpty()) {
                    val key = AppConstants.keyIndex
                    try {
                        // Expects an object whose "logs" key holds an array of strings; a missing
                        // key also throws JSONException.
                        val json = JSONObject(itemBean.changeLog)
                        val log = json.getJSONArray("logs")
                        var des = ""
                        for (i in 0 until log.length()) {
                            val str = log.getString(i)
                            // Numbers lines from 1: ["Fix A","Add B"] becomes "1. Fix A" and "2.
                            // Add B".
                            des = des + "${i + 1}. $str"
                            // The newline goes between items only, so the text has no trailing
                            // blank line.
                            if (i != log.length() - 1) des += "\n"
                        }
                        itemBinding.changeLogText.text = des
                    } catch (e: JSONException) {
                        // On malformed JSON the change log text is left empty.
                        e.printStackTrace()
                    }
                }
            }
        }
    }


}
