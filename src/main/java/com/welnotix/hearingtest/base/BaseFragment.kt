/*
 * Base fragment that keeps a typed reference to its host activity and falls back to the
 * application context when detached.
 */
package com.welnotix.hearingtest.base

import android.content.Context
import androidx.fragment.app.Fragment
import com.welnotix.hearingtest.App

open class BaseFragment : Fragment() {

    lateinit var mActivity: BaseActivity

    override fun getContext(): Context {
        return activity ?: App.instance.applicationContext
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws if the host is not a BaseActivity, and mActivity can be used only after
        // attach.
        this.mActivity = context as BaseActivity
    }


}
