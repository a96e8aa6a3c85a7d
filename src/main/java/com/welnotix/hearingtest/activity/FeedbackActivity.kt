package com.welnotix.hearingtest.activity

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.databinding.ActivityFeedbackBinding
import com.welnotix.hearingtest.vm.FeedbackViewModel

/**
 * The feedback page, opened from the app info screen (and the older version's hearing curve
 * screen); its title bar's back closes it.
 */
class FeedbackActivity : BaseVActivity<FeedbackViewModel, ActivityFeedbackBinding>() {

    override fun onCreateViewModel() = ViewModelProvider(this)[FeedbackViewModel::class.java]

    override fun getViewBinding() = ActivityFeedbackBinding.inflate(layoutInflater)

    override fun initViews(savedInstanceState: Bundle?) {}

    override fun observeViewModel() {}
}
