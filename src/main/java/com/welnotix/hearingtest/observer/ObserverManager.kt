/*
 * Broadcasts Bluetooth connection, received-data, write-result, logout and app events to every
 * registered Observer through one shared instance. Observers live in a copy-on-write list, so
 * threads can register or remove them while a broadcast runs. Each broadcast calls the matching
 * callback on the caller's thread, in registration order.
 */
package com.welnotix.hearingtest.observer

import com.clj.fastble.data.BleDevice
import kotlin.LazyThreadSafetyMode
import com.clj.fastble.exception.BleException
import com.welnotix.hearingtest.bean.EventBean
import java.util.concurrent.CopyOnWriteArrayList

class ObserverManager:Observable{

    /**
     * Adding the same observer twice is allowed, and it then gets each notification twice.
     */
    private val observers=CopyOnWriteArrayList<Observer>()

    companion object{
        // Both the lazy property and the holder return the one manager created when the holder is
        // first accessed.
        val instance: ObserverManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            ObserverManagerHolder.sObserverManager
        }
    }

    object ObserverManagerHolder{
        val sObserverManager= ObserverManager()
    }

    override fun addObserver(obj: Observer) {
        observers.add(obj)
    }

    override fun deleteObserver(obj: Observer) {
        // remove deletes only the first matching entry, so an observer added twice needs two
        // calls.
        val i = observers.indexOf(obj)
        if(i>=0){
            observers.remove(obj)
        }
    }

    override fun onDisconnected() {
        var i=0
        val snapshot = observers.toList()
        // This is the last index, so with no observers it is -1 and the do-while is skipped. Three
        // observers give 2, and indices 0 to 2 are called.
        val size = snapshot.size.minus(1)
        if(size>=0){
            do {
                val j=i
                i=++i
                snapshot.get(j).disConnected()
            }while (i<=size)
        }
    }

    override fun onReceiveData(header: Byte, length: Byte, data: ByteArray) {
        var i=0
        val snapshot = observers.toList()
        val size = snapshot.size.minus(1)
        if(size>=0){
            do {
                val j=i
                i=++i
                snapshot.get(j).onReceiveData(header,length,data)
            }while (i<=size)
        }
    }

    override fun onWriteFailure(data: ByteArray, e: BleException) {
        var i=0
        val snapshot = observers.toList()
        val size = snapshot.size.minus(1)
        if(size>=0){
            do {
                val j=i
                i=++i
                snapshot.get(j).onWriteFailure(data,e)
            }while (i<=size)
        }
    }

    override fun onWriteSuccess(data: ByteArray) {
        var i=0
        val snapshot = observers.toList()
        val size = snapshot.size.minus(1)
        if(size>=0){
            do {
                val j=i
                i=++i
                snapshot.get(j).onWriteSuccess(data)
            }while (i<=size)
        }
    }

    override fun onConnected() {
        observers.forEach { it.onConnected() }
    }

    override fun onLogout() {
        observers.forEach { it.onLogout() }
    }

    override fun sendEvent(event: EventBean) {
        observers.forEach { it.onEventReceive(event) }
    }
}
