/*
 * Fans out connection, incoming-data, write-result, logout and app-event notifications from one
 * process-wide instance to every registered Observer. Each dispatch method holds the lock on the
 * observer list for its whole loop. Callbacks therefore run synchronously on the caller's thread,
 * and adding or removing observers from another thread waits until dispatch ends.
 */
package com.welnotix.hearingtest.observer

import com.welnotix.hearingtest.bean.EventBean
import com.clj.fastble.exception.BleException

class MyObserverManager : Observable {
    private val observers: MutableList<Observer> = ArrayList()

    fun deleteAllObserver() {
        synchronized(observers) {
            observers.clear()
        }
    }

    override fun addObserver(obj: Observer) {
        synchronized(observers) {
            // Duplicates are skipped, so an observer registered twice is still notified only once
            // per event.
            if (observers.indexOf(obj) < 0) observers.add(obj)
        }
    }

    override fun deleteObserver(obj: Observer) {
        synchronized(observers) {
            if (observers.indexOf(obj) >= 0) observers.remove(obj)
        }
    }

    override fun onConnected() {
        synchronized(observers) {
            for (i in observers.indices) {
                observers[i].onConnected()
            }
        }

    }

    override fun onDisconnected() {
        synchronized(observers) {
            // Iterates a copy, so an observer may unregister itself inside disConnected without a
            // ConcurrentModificationException; the lock is reentrant on the same thread.
            for (observer in observers.toList()) {
                observer.disConnected()
            }
        }
    }

    override fun onReceiveData(header: Byte, length: Byte, data: ByteArray) {
        synchronized(observers) {
            for (i in observers.indices) {
                observers[i].onReceiveData(header, length, data)
            }
        }
    }

    override fun onLogout() {
        synchronized(observers) {
            for (i in observers.indices) {
                observers[i].onLogout()
            }
        }
    }

    override fun onWriteSuccess(data: ByteArray) {
        synchronized(observers) {
            for (i in observers.indices) {
                observers[i].onWriteSuccess(data)
            }
        }
    }

    override fun onWriteFailure(data: ByteArray, e: BleException) {
        synchronized(observers) {
            for (i in observers.indices) {
                observers[i].onWriteFailure(data, e)
            }
        }
    }

    override fun sendEvent(event: EventBean) {
        synchronized(observers) {
            for (i in observers.indices) {
                observers[i].onEventReceive(event)
            }
        }
    }

    companion object {
        val instance: MyObserverManager by lazy (mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ObserverManagerHolder.sObserverManager
        }

        /**
         * The instance property already compiles to a getInstance() getter, so this function is
         * renamed to instanceOf on the JVM to avoid a signature clash.
         */
        @JvmName("instanceOf")
        fun getInstance(): MyObserverManager = instance
    }

    object ObserverManagerHolder {
        val sObserverManager = MyObserverManager()
    }
}
