package com.welnotix.hearingtest.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Tells whether the app is in the foreground, by counting its started activities (registered by App). */
object AppStateTracker : Application.ActivityLifecycleCallbacks {
    const val STATE_FOREGROUND = 0
    const val STATE_BACKGROUND = 1

    private var startedCount = 0

    fun getCurrentState(): Int = if (startedCount > 0) STATE_FOREGROUND else STATE_BACKGROUND

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0) startedCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
