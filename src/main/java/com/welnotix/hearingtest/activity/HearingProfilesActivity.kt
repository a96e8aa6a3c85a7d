/*
 * Shows the saved hearing test records as a searchable list. Tapping a record opens it in a result
 * screen, and swiping one deletes it after a confirm dialog. initViews builds the adapter and
 * list, wires the search box to the adapter's filter and asks the view model for records.
 * observeViewModel then feeds each emitted list into the adapter and reapplies the current search
 * text. A network listener refetches when connectivity returns and the empty layout is showing.
 * needScrollToTop is set by onReceiveData and read by onResume and the list-update branch.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.RouterSource
import com.welnotix.hearingtest.adapter.HearingRecordAdapter
import com.welnotix.hearingtest.base.BaseDialogActivity
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.bean.RecordItem
import com.welnotix.hearingtest.databinding.ActivityHearingProfilesBinding
import com.welnotix.hearingtest.receiver.NetworkChangeReceiver
import com.welnotix.hearingtest.state.HearingProfilesState
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.vm.HearingProfilesViewModel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HearingProfilesActivity : BaseVActivity<HearingProfilesViewModel, ActivityHearingProfilesBinding>() {
    private lateinit var mAdapter: HearingRecordAdapter

    /**
     * Set only in onReceiveData and cleared only when an UpdateList state arrives, so onResume may
     * act on it more than once before then.
     */
    private var needScrollToTop = false

    override fun getViewBinding(): ActivityHearingProfilesBinding = ActivityHearingProfilesBinding.inflate(layoutInflater)

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.title_text).text = getString(R.string.setting_hearing_profiles)
        mAdapter = HearingRecordAdapter().apply {
            setSwipeDeleteListener(object : HearingRecordAdapter.SwipeDeleteListener {
                override fun onDel(itemBean: RecordItem) {
                    showTwoButtonDialog(
                        alertText = getString(R.string.profiles_to_delete_notice),
                        confirmText = getString(R.string.common_cancel),
                        cancelText = getString(R.string.desc_delete),
                        dialogBtnClickListener = object : BaseDialogActivity.SimpleDialogBtnClickListener() {
                            // The dialog's cancel slot carries the delete label, so the negative
                            // click is the one that deletes the record.
                            override fun onNegativeClick() {
                                super.onNegativeClick()
                                viewModel.deleteRecord(itemBean)
                            }
                        },
                        iconRid = R.drawable.ico_dialog_warning
                    )
                }

                override fun onItemClick(itemBean: RecordItem) {
                    openActivity(HearingTestResultActivity::class.java) {
                        putExtra("source", RouterSource.PROFILES)
                        // The record travels as a Gson JSON string, so the result screen has to
                        // parse it back into the same RecordItem shape.
                        putExtra("recordJson", Gson().toJson(itemBean))
                    }
                }

                // Called by the adapter itself, for example after a filter pass leaves no rows.
                override fun onEmptyViewVisible(isEmpty: Boolean) {
                    binding.emptyLayout.visibility = if (isEmpty) View.VISIBLE else View.GONE
                }
            })
        }
        binding.apply {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(this@HearingProfilesActivity)
                val dividerItemDecoration = DividerItemDecoration(
                    this@HearingProfilesActivity, DividerItemDecoration.VERTICAL
                )
                dividerItemDecoration.setDrawable(
                    ContextCompat.getDrawable(
                        this@HearingProfilesActivity,
                        R.drawable.divider_settings
                    )!!
                )
                addItemDecoration(dividerItemDecoration)
                adapter = mAdapter
            }

            searchEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Every edit reruns the filter, including an empty string once the box is
                    // cleared.
                    mAdapter.filter.filter(s.toString())
                }
            })

            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs after focus is dropped.
            searchEt.setOnEditorActionListener { _, _, _ ->
                searchEt.clearFocus()
                false
            }
        }

        viewModel.fetchRecord()
    }

    override fun observeViewModel() {
        // repeatOnLifecycle resolves to the activity here, so collection starts at STARTED, is
        // cancelled at STOPPED and restarts on the next start.
        viewModel.viewModelScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { uiState ->
                    when (uiState) {
                        is HearingProfilesState.UpdateList -> {
                            // Emptiness is judged on the full list before any search filter is
                            // applied.
                            binding.emptyLayout.visibility =
                                if (uiState.recordList.isEmpty()) View.VISIBLE else View.GONE
                            mAdapter.submitList(uiState.recordList)
                            // Reapplies a non-empty search so a freshly submitted list stays
                            // filtered to the query.
                            filterResult()

                            if (needScrollToTop) {
                                needScrollToTop = false
                                // Suspends rather than blocks, so the scroll runs 100 ms after
                                // submitList instead of right away.
                                delay(100)
                                binding.recyclerView.scrollToPosition(0)
                            }
                        }

                        is HearingProfilesState.NoNetwork -> {
                            // Without network the empty layout depends on what the adapter already
                            // holds, so a previously loaded list stays on screen.
                            binding.emptyLayout.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
                            showNoNetworkDialog()
                        }

                        HearingProfilesState.ServerError -> showServerErrorDialog()
                        is HearingProfilesState.Loading -> {
                            if (uiState.show) {
                                showBubbleWindows(message = getString(R.string.common_loading))
                            } else {
                                dismissBubble()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNetworkStateListener(object : NetworkChangeReceiver.NetStateChangeListener {
            override fun callBack(netAvailable: Boolean) {
                if (netAvailable) {
                    dismissDialog()
                    // Refetches only when the empty layout is visible. A list that already shows
                    // rows is not reloaded.
                    if (binding.emptyLayout.visibility == View.VISIBLE) {
                        viewModel.fetchRecord()
                    }
                }
            }
        })
    }

    override fun onReceiveData(header: Byte, length: Byte, realData: ByteArray) {
        // Only header 0x60 is acted on, and length and realData are ignored. The isInitialized
        // check covers data arriving before initViews has built the adapter.
        if (header == 0x60.toByte() && ::mAdapter.isInitialized) {
            // Refresh the list and scroll it to the top when it is shown again
            needScrollToTop = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies the search text, since records may have changed while another screen was in
        // front.
        filterResult()

        if (needScrollToTop) {
            // Refreshes the adapter, then scrolls 200 ms later. The flag stays set here until an
            // UpdateList state clears it.
            viewModel.viewModelScope.launch {
                mAdapter.refresh()
                delay(200)
                binding.recyclerView.scrollToPosition(0)
            }
        }
    }

    override fun onCreateViewModel(): HearingProfilesViewModel {
        // Scoped to this activity, so the same view model is returned across configuration
        // changes.
        return ViewModelProvider(this)[HearingProfilesViewModel::class.java]
    }

    /**
     * Does nothing for a null or empty query, so an empty box leaves the adapter's current filter
     * as it is.
     */
    private fun filterResult() {
        binding.searchEt.text?.let { query ->
            if (query.isNotEmpty()) {
                mAdapter.filter.filter(query.toString())
            }
        }
    }
}
