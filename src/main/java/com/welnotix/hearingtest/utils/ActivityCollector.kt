package com.welnotix.hearingtest.utils

import android.app.Activity
import com.welnotix.hearingtest.base.BaseActivity

/** The main version's live activities, in the order they were created; the last is on top. */
object ActivityCollector {
    val activities = mutableListOf<BaseActivity>()

    fun addActivity(activity: BaseActivity) {
        activities.add(activity)
    }

    fun removeActivity(activity: BaseActivity) {
        activities.remove(activity)
    }

    fun finishAll() {
        activities.toList().forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }

    fun getActivityCount(): Int = activities.size

    fun isTopActivity(activity: Activity): Boolean = activities.lastOrNull() === activity

    fun isTopActivity(cls: Class<*>): Boolean = activities.lastOrNull()?.javaClass == cls
}
