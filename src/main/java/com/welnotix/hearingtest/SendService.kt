/*
 * Sends queued Bluetooth LE commands one at a time from a background thread that this bound
 * service starts in onCreate. Every 20 ms the thread looks at the head of BleOperation's shared
 * sendDataList and holds that list's lock while it decides whether to send. A command that needs
 * no response is removed right after it is sent. A command that needs a response stays at the head
 * and is resent after each full second of waiting, for at most three sends, and is then dropped.
 * The loop ends once onUnbind or onDestroy clears keepRunning.
 */
package com.welnotix.hearingtest

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.welnotix.hearingtest.bean.SendData
import com.welnotix.hearingtest.ble.BleOperation

class SendService : Service() {
    private val binder = MyBinder()
    /**
     * Volatile so the worker thread sees the false written by onUnbind or onDestroy on the main
     * thread.
     */
    @Volatile
    private var keepRunning = true

    // 正在发送的命令
    private lateinit var sendingData: SendData
    /**
     * True while the head command has been sent and its response is still awaited.
     */
    var isWaiting = false

    // 上次发送命令的时间
    private var lastSendTime: Long = 0L
    private var mThread: Thread? = null

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onUnbind(intent: Intent): Boolean {
        keepRunning = false
        // Returning false means onRebind is not called for later binds.
        return false
    }

    inner class MyBinder : Binder() {
        val service: SendService
            get() = this@SendService
    }

    override fun onCreate() {
        super.onCreate()
        if (mThread == null || !mThread!!.isAlive) {
            mThread = Thread {
                while (keepRunning) {
                    val bleOperation = BleOperation.getInstance()
                    // A cheap size check, so the lock is not taken while the queue is empty.
                    if (bleOperation.sendDataList.size > 0) {
                        synchronized<Unit>(bleOperation.sendDataList) {
                            // Example: a command needing a response is sent at t=0 with retryTime
                            // 0→1. Polls are skipped until more than 1000 ms have passed, then it
                            // is resent (1→2, then 2→3). On the next expiry retryTime is 3, so it
                            // is removed unsent.
                            if (!isWaiting || System.currentTimeMillis() - lastSendTime > 1000) {
                                lastSendTime = System.currentTimeMillis()
                                sendingData = bleOperation.sendDataList[0]
                                if (sendingData.retryTime < 3) {
                                    bleOperation.sendCommand(sendingData.getFullData())
                                    if (!sendingData.isNeedResponse) {
                                        isWaiting = false
                                        bleOperation.sendDataList.remove(sendingData)
                                    } else {
                                        isWaiting = true
                                        sendingData.retryTime++
                                    }
                                } else {
                                    bleOperation.sendDataList.remove(sendingData)
                                    isWaiting = false
                                }
                            }else{
                                // If the head is no longer the awaited command, the wait ends so
                                // the new head goes out on the next poll instead of after the
                                // timeout.
                                if(bleOperation.sendDataList.isNotEmpty() && bleOperation.sendDataList[0] != sendingData){
                                    isWaiting = false
                                }
                            }
                        }
                    }
                    Thread.sleep(20L)
                }
            }
            mThread!!.start()
        }
    }

    override fun onDestroy() {
        keepRunning = false
        super.onDestroy()
    }
}
