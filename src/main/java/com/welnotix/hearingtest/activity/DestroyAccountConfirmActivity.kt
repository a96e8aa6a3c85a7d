/*
 * Asks the user to confirm destroying their account, showing the account's phone number, and then
 * runs the destroy calls on the ViewModel. The ViewModel reports its result through actionState,
 * which this screen collects. A success closes every screen and shows the result page, while
 * network and server failures show dialogs.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.AppLanguage
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.databinding.ActivityDestroyAccountConfirmBinding
import com.welnotix.hearingtest.state.DestroyAccountState
import com.welnotix.hearingtest.utils.ActivityCollector
import com.welnotix.hearingtest.utils.AppUtils
import com.welnotix.hearingtest.utils.openActivity
import com.welnotix.hearingtest.vm.DestroyAccountConfirmViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DestroyAccountConfirmActivity : BaseVActivity<DestroyAccountConfirmViewModel, ActivityDestroyAccountConfirmBinding>() {
    override fun initViews(savedInstanceState: Bundle?) {
        // English text gets 26sp and every other language gets 32sp.
        binding.tvTitle.setTextSize(if (AppUtils.getAppLanguage() == AppLanguage.ENGLISH) 26f else 32f)
        // If userBean or its info is null, the format argument is null rather than a phone number.
        binding.tvContent.text = getString(R.string.destroy_account_confirm_phone, App.instance.userBean?.info?.mobile)
    }

    override fun observeViewModel() {
        // The collection is tied to lifecycleScope, so it runs until this screen is destroyed, not
        // only while this screen is visible.
        lifecycleScope.launch {
            viewModel.actionState.collect {
                when (it) {
                    is DestroyAccountState.AccountDestroyed -> {
                        // ActivityCollector.finishAll runs before the result screen is opened, so
                        // the result screen is started only after the existing screens have been
                        // told to finish.
                        ActivityCollector.finishAll()
                        openActivity(DestroyAccountResultActivity::class.java)
                    }

                    is DestroyAccountState.NoNetwork -> {
                        showNoNetworkDialog()
                    }

                    is DestroyAccountState.ServerError -> {
                        showServerErrorDialog()
                    }
                }
            }
        }
    }

    /**
     * Any view bound to this handler starts the destroy steps, since the view id is not checked.
     */
    fun onClick(view: View) {
        cancelFastClick {
            // The calls run in viewModelScope, not lifecycleScope, so they are tied to the
            // ViewModel's lifetime rather than to this screen's lifecycle.
            viewModel.viewModelScope.launch {
                // Cancel the QM account first, then destroy the account after a short delay
                viewModel.cancelQMAccount()
                delay(500L)
                viewModel.destroyAccount()
            }
        }
    }

    override fun getViewBinding(): ActivityDestroyAccountConfirmBinding = ActivityDestroyAccountConfirmBinding.inflate(layoutInflater)

    /**
     * ViewModelProvider(this) returns the same ViewModel for this activity across configuration
     * changes, so a pending destroy call keeps the same actionState.
     */
    override fun onCreateViewModel(): DestroyAccountConfirmViewModel = ViewModelProvider(this)[DestroyAccountConfirmViewModel::class.java]
}
