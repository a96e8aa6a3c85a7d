/*
 * Lets the user pick an area code from a searchable list and returns the choice to the calling
 * screen as an activity result. initViews sets up the list, the search box and a network-state
 * listener, which asks LoginViewModel for codes in the current app language. observeViewModel
 * collects the view model's action state while the screen is started: success fills the adapter
 * and failure shows a dialog. Typing filters the adapter, whose callbacks either return the tapped
 * item or toggle the empty view.
 */
package com.welnotix.hearingtest.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.adapter.AreaCodeAdapter
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.bean.AreaCodeBean2
import com.welnotix.hearingtest.databinding.ActivityAreaCodeBinding
import com.welnotix.hearingtest.receiver.NetworkChangeReceiver
import com.welnotix.hearingtest.state.LoginUiState
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.vm.LoginViewModel
import kotlinx.coroutines.launch

class AreaCodeActivity : BaseVActivity<LoginViewModel, ActivityAreaCodeBinding>() {

    override fun onCreateViewModel(): LoginViewModel {
        return ViewModelProvider(this)[LoginViewModel::class.java]
    }

    private val mAdapter: AreaCodeAdapter = AreaCodeAdapter()

    override fun initViews(savedInstanceState: Bundle?) {
        with(binding) {
            recyclerView.layoutManager = LinearLayoutManager(this@AreaCodeActivity)
            val list = DividerItemDecoration(
                this@AreaCodeActivity,
                DividerItemDecoration.VERTICAL
            )
            // The !! throws if the divide drawable cannot be resolved, so that resource must
            // exist.
            list.setDrawable(ContextCompat.getDrawable(this@AreaCodeActivity, R.drawable.divide)!!)
            recyclerView.addItemDecoration(list)

            recyclerView.adapter = mAdapter
            // A tap puts the chosen bean under the "areaBean" extra, sets RESULT_OK and closes
            // this screen, so the caller reads the selection from its activity result.
            mAdapter.setOnItemClickListener(object : AreaCodeAdapter.OnAreaCodeListener {
                override fun onItemClick(areaCodeBean: AreaCodeBean2) {
                    val dateIntent = Intent()
                    dateIntent.putExtra("areaBean", areaCodeBean)
                    setResult(RESULT_OK, dateIntent)
                    finish()
                }

                override fun onFilterFinished(isEmpty: Boolean) {
                    emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                }
            })

            searchEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(text: Editable?) {
                    // Refilters on every edit. The result reaches onFilterFinished, which shows emptyView
                    // only when nothing matches.
                    mAdapter.filter.filter(text.toString())
                }

            })

            // Returning false leaves the editor action unconsumed, so its default handling still
            // runs after focus is cleared.
            searchEdit.setOnEditorActionListener { _, _, _ ->
                searchEdit.clearFocus()
                false
            }

            setNetworkStateListener(object : NetworkChangeReceiver.NetStateChangeListener {
                override fun callBack(netAvailable: Boolean) {
                    // Requests codes whenever the network is reported available, and also when the
                    // list is still empty whatever the network state. A list that is already
                    // filled is not reloaded when the network goes down.
                    if (mAdapter.itemCount == 0 || netAvailable) {
                        viewModel.getAreaCodes(AppUtils.getAppLanguage().type)
                    }
                }
            })
        }

    }

    override fun observeViewModel() {
        viewModel.viewModelScope.launch {
            // repeatOnLifecycle stops collection when the activity drops below STARTED and starts
            // a fresh collect when it returns. States emitted while stopped are only seen if
            // actionState replays them.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.actionState.collect {
                    if (it is LoginUiState.GetAreaCodeSucceed) {
                        dismissDialog()

                        // An empty success list keeps the current items rather than clearing them.
                        if (!it.list.isEmpty()) {
                            mAdapter.submitList(it.list)
                        }
                    } else if (it is LoginUiState.GetAreaCodeFailed) {
                        // GetAreaCodeFailed leads to the no-network dialog and
                        // GetAreaCodeServerError to the server-error dialog. Any other state is
                        // ignored here.
                        showGetAreaCodeFailedNotNetworkDlg()
                    } else if (it is LoginUiState.GetAreaCodeServerError) {
                        showGetAreaCodeServerErrorDialog()
                    }
                }
            }
        }
    }

    override fun getViewBinding(): ActivityAreaCodeBinding {
        return ActivityAreaCodeBinding.inflate(layoutInflater)
    }
}
