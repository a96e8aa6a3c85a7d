/*
 * Closed set of events; DeviceHistoryChanged is a single shared object.
 */
package com.welnotix.hearingtest.bean

sealed class EventBean {
    object DeviceHistoryChanged : EventBean()
}
