/*
 * Callbacks a registered listener receives; each mirrors an Observable dispatch method, with
 * disConnected and onEventReceive matching onDisconnected and sendEvent.
 */
package com.welnotix.hearingtest.observer

import com.welnotix.hearingtest.bean.EventBean
import com.clj.fastble.exception.BleException

interface Observer {
    fun onConnected()
    fun disConnected()
    fun onReceiveData(header:Byte,length:Byte,realData:ByteArray)

    fun onLogout()
    fun onWriteSuccess(data:ByteArray)
    fun onWriteFailure(data:ByteArray,e:BleException)
    fun onEventReceive(event: EventBean)
}
