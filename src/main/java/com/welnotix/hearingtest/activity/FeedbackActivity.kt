package com.welnotix.hearingtest.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseVActivity
import com.welnotix.hearingtest.databinding.ActivityFeedbackBinding
import com.welnotix.hearingtest.vm.FeedbackViewModel

/**
 * The feedback page, opened from the app info screen (and the older version's hearing curve
 * screen); its title bar's back closes it. The send button hands the typed text to the email app,
 * as the help centre's customer-service email does.
 */
class FeedbackActivity : BaseVActivity<FeedbackViewModel, ActivityFeedbackBinding>() {

    override fun onCreateViewModel() = ViewModelProvider(this)[FeedbackViewModel::class.java]

    override fun getViewBinding() = ActivityFeedbackBinding.inflate(layoutInflater)

    override fun initViews(savedInstanceState: Bundle?) {
        binding.titleBar.titleText.text = getString(R.string.app_info_feedback)
    }

    override fun observeViewModel() {}

    fun onClick(view: View) {
        cancelFastClick {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:")
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(HelpCenterActivity.CUSTOMER_SERVICE_EMAIL))
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.qzzx_mail_fb_subject))
            intent.putExtra(Intent.EXTRA_TEXT, binding.feedbackEdit.text.toString())
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                showSingleButtonDialog(alertText = getString(R.string.error_email_not_exist))
            }
        }
    }
}
