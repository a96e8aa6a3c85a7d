/*
 * Shows the result screen after an account is destroyed, with a description formatted from the
 * stored user's mobile number. Back and any click both open LoginPhoneActivity and finish this
 * screen.
 */
package com.welnotix.hearingtest.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.welnotix.hearingtest.App
import com.welnotix.hearingtest.R
import com.welnotix.hearingtest.base.BaseActivity
import com.welnotix.hearingtest.utils.openActivity

class DestroyAccountResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_destroy_account_result)
        val tvDesc = findViewById<TextView>(R.id.desc)
        // If no user or info is stored, the safe-call chain passes null as the format argument.
        tvDesc.setText(getString(R.string.destroy_account_result_desc,
            App.instance.userBean?.info?.mobile))
    }

    override fun onBack() {
        onComplete()
    }


    private fun onComplete() {

        openActivity(LoginPhoneActivity::class.java)
        finish()
    }

    fun onClick(view: View) {
        // cancelFastClick wraps the navigation so that rapid repeated clicks are handled by that
        // guard rather than each opening the login screen.
        cancelFastClick {
            onComplete()
        }
    }
}
