/*
 * Contract for the hub that registers observers and relays connection, incoming-data,
 * write-result, logout and event notifications to them.
 */
package com.welnotix.hearingtest.observer

import com.welnotix.hearingtest.bean.EventBean
import com.clj.fastble.exception.BleException

interface Observable {
    fun addObserver(obj: Observer)
    fun deleteObserver(obj: Observer)
    fun onConnected()
    fun onDisconnected()
    fun onReceiveData(header:Byte,length:Byte,data:ByteArray)
    fun onLogout()
    fun onWriteSuccess(data:ByteArray)
    fun onWriteFailure(data:ByteArray,e:BleException)
    fun sendEvent(event: EventBean)
}
