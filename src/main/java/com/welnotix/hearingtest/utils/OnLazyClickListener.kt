/*
 * Forwards clicks to onLazyClick only for a non-null view that clickEnable accepts.
 */
package com.welnotix.hearingtest.utils

import android.view.View

interface OnLazyClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
        v?.takeIf { clickEnable(it) }?.let { onLazyClick(it) }
    }

    fun onLazyClick(v: View)
}
