/*
 * Wraps the FastBle BleManager singleton to talk to one device over a fixed GATT service: it
 * negotiates the MTU, enables notifications and writes commands. Callers run initBle first, which
 * installs the application, adapter and connection pool and sets a scan rule. After a connection,
 * setMTU stores the device in mBleDevice. Once the MTU changes it calls setNotify, which registers
 * the notify callback and reports onConnected to MyObserverManager. sendCommand writes to the same
 * stored device, splitting data by the MTU-derived splitSize, and forwards write outcomes to the
 * observer, while sendDataList holds pending commands that addCommand queues and incoming
 * notifications remove by header.
 */
package com.welnotix.hearingtest.ble

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.clj.fastble.utils.HexUtil
import com.welnotix.hearingtest.bean.SendData
import com.welnotix.hearingtest.observer.MyObserverManager

import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback

import com.clj.fastble.bluetooth.BleConnector
import com.clj.fastble.bluetooth.SplitWriter

import com.clj.fastble.exception.BleException
import com.clj.fastble.exception.OtherException

import com.clj.fastble.bluetooth.MultipleBluetoothController

import com.clj.fastble.scan.BleScanRuleConfig

import java.lang.reflect.Method
import java.util.LinkedList
import java.util.UUID

/**
 * Held as one shared instance by the companion; the fields below are shared by every caller, and
 * only sendDataList is accessed under a lock.
 */
class BleOperation {

    /**
     * Counts consecutive failures seen by the default write callback: each failure adds one and
     * any successful packet resets it to zero. At three, with no pooled connection for mBleDevice,
     * the link is torn down through destroy.
     */
    var failedTime = 0
    /**
     * The device that every later call targets; setMTU sets it, destroy clears it, and sendCommand
     * returns without writing while it is null.
     */
    var mBleDevice: BleDevice? = null
    /**
     * Pending commands, each keyed by a header byte; addCommand appends them (or prepends when
     * high priority) and removeCommand drops the first entry whose header matches an incoming
     * notification. Every access synchronizes on the list itself.
     */
    var sendDataList: ArrayList<SendData> = arrayListOf()

    companion object {
        // Created once on first access; SYNCHRONIZED makes concurrent first calls share the same
        // object.
        val instance: BleOperation by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BleOperation()
        }

        // The property above already compiles to a getInstance() getter on the companion, so this
        // function is renamed on the JVM to avoid a signature clash; Java callers see it as
        // instanceOf().
        @JvmName("instanceOf")
        fun getInstance(): BleOperation = instance

        // The write and notify characteristics both live under this one service; UUID_CCCD is the
        // standard Client Characteristic Configuration Descriptor, written to switch notifications
        // on.
        const val UUID_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb"
        const val UUID_WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb"
        const val UUID_NOTIFY = "0000ffe2-0000-1000-8000-00805f9b34fb"
        const val UUID_CCCD = "00002902-0000-1000-8000-00805f9b34fb"
    }

    /**
     * Receives true once the MTU change succeeds, and false only after the retries for the default
     * MTU run out.
     */
    interface MtuChangeCallback {
        fun onMtuChanged(isSucceed: Boolean)
    }

    @SuppressLint("MissingPermission")
    fun destroy() {
        BleManager.getInstance().disconnectAll()
        BleManager.getInstance().connectionPool?.getConnection(mBleDevice)?.disconnect()
        BleManager.getInstance().connectionPool?.getConnection(mBleDevice)?.gatt?.close()
        BleManager.getInstance().releaseConnections()
        mBleDevice = null
    }

    /**
     * Drops every connection but keeps mBleDevice, so later calls still look up the same device.
     */
    fun disconnect() {
        BleManager.getInstance().disconnectAll()
    }

    /**
     * 初始化ble连接的相关配置
     *
     * @param application app获取到的context
     */
    fun initBle(application: Application?, macAddress: String = "") {
        val manager = BleManager.getInstance()
        if (manager.application == null) {
            application?.let {
                manager.application = application
                init(it)
            }
        }
        manager.splitCount = 3
        manager.operateTimeout = 3000

        //修改扫描条件
        setScanRule(macAddress)
    }

    private fun setScanRule(macAddress: String = "") {
        // An empty address becomes null, so no MAC is set on the rule; any other string is passed
        // through as the MAC to match.
        val mac: String? = if (TextUtils.isEmpty(macAddress)) null else macAddress

        val scanRuleConfig = BleScanRuleConfig()
        scanRuleConfig.serviceUuids = null
        scanRuleConfig.deviceNames = null
        scanRuleConfig.deviceMac = mac
        scanRuleConfig.fuzzy = false
        scanRuleConfig.needConnect = false
        // Scanning stops after 10 seconds.
        scanRuleConfig.scanTimeOut = 10000L
        BleManager.getInstance().scanRule = scanRuleConfig
    }

    private fun init(application: Application) {
        val manager = BleManager.getInstance()
        val context: Context = application.applicationContext
        // The BluetoothManager is fetched only on devices that report BLE support, but the default
        // adapter and a connection pool built with 15 are installed either way.
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            manager.bluetoothManager = application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        }
        manager.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        manager.connectionPool = MultipleBluetoothController(15)
        // A blank rule is installed here; initBle replaces it right afterwards through
        // setScanRule.
        manager.scanRule = BleScanRuleConfig()
    }

    fun isConnected(macAddress: String): Boolean {
        return BleManager.getInstance().isConnected(macAddress)
    }

    /**
     * Uses the passed gatt, or otherwise the pooled gatt of mBleDevice, and returns false when
     * neither exists.
     */
    fun refreshDeviceCache(gattArg: BluetoothGatt? = null): Boolean {
        var gatt = gattArg

        if (gattArg == null) {
            gatt = BleManager.getInstance().connectionPool?.getConnection(mBleDevice)?.gatt
            if (gatt == null) {
                return false
            }
        }

        return try {
            gatt?.let {
                // refresh is not part of the public BluetoothGatt API, so it is looked up and
                // called by reflection. Its Boolean result is returned as is, and any exception,
                // including a missing method, yields false.
                val refresh: Method? = gatt?.javaClass!!.getMethod("refresh")
                if (refresh != null) {
                    refresh.isAccessible = true
                    val success: Boolean = refresh.invoke(gatt) as Boolean
                    refresh.isAccessible = false
                    return success
                }
            } ?: kotlin.run {
                return false
            }
            false
        } catch (e: Exception) {
            false
        }
    }


    /**
     * Requests mtu bytes for bleDevice and stores it as mBleDevice. A failure is retried only for
     * the default 185: a new thread refreshes the cache, pauses 500 ms and calls again with
     * retryCount lowered by one, so the defaults allow two retries after the first attempt. Other
     * MTUs, or a failure with no connected device, end without calling callback.
     */
    fun setMTU(bleDevice: BleDevice, mtu: Int = 185, retryCount: Int = 2, callback : MtuChangeCallback? = null) {
        mBleDevice = bleDevice
        val manager = BleManager.getInstance()
        val mBleMtuChangedCallback: BleMtuChangedCallback = object : BleMtuChangedCallback() {
            override fun onMtuChanged(mtu: Int) {
                //减去ATT协议包头的3个字节，剩下的才是真正可以传输的字节
                if (mtu - 3 > 0) {
                    manager.splitSize = mtu - 3 //这个设置分包的时候每个包的最大字节数
                }

                callback?.onMtuChanged(true)
                // Notifications are set up only after a successful MTU change, which makes this
                // the path that leads to onConnected.
                setNotify() //每次修改MTU后，都要重新设置notify
            }

            @SuppressLint("MissingPermission")
            override fun onSetMTUFailure(exception: BleException?) {
                // 只对默认MTU进行重试
                if (mtu != 185) {
                    return
                }

                val connectedDevices = BleManager.getInstance().allConnectedDevice
                if (connectedDevices.isNotEmpty()) {
                    if (retryCount > 0) {
                        // The retry runs on a fresh thread so the sleep does not block the thread
                        // that delivers this callback.
                        Thread {
                            refreshDeviceCache()
                            Thread.sleep(500)
                            setMTU(bleDevice, mtu, retryCount - 1, callback)
                        }.start()
                    } else {
                        callback?.onMtuChanged(false)
                    }
                }
            }
        }

        when {
            // Limits are checked before any request is made; because only 185 is retried, these
            // failures return without notifying callback.
            mtu > 512 -> {
                mBleMtuChangedCallback.onSetMTUFailure(OtherException("requiredMtu should lower than 512 !"))
            }

            mtu < 23 -> {
                mBleMtuChangedCallback.onSetMTUFailure(OtherException("requiredMtu should higher than 23 !"))
            }

            else -> {
                val connection = manager.connectionPool.getConnection(bleDevice)
                if (connection == null) {
                    mBleMtuChangedCallback.onSetMTUFailure(OtherException("This device is not connected!"))
                } else {
                    val helper = BleConnector(connection)
                    // Any earlier message with code 97 is cleared before a new one carrying this
                    // callback is queued 5000 ms ahead, so only one is pending on the handler.
                    helper.handler.removeMessages(97)
                    mBleMtuChangedCallback.setHandler(helper.handler)
                    synchronized(connection) {
                        // Stored under the connection lock so the connection can route the MTU
                        // result to this callback.
                        connection.mtuCallback = mBleMtuChangedCallback
                    }
                    helper.handler.let {
                        it.sendMessageDelayed(
                            it.obtainMessage(97, mBleMtuChangedCallback),
                            5000
                        )
                    }
                    // If the request cannot even start, the queued message is withdrawn and the
                    // failure path runs directly.
                    if (!helper.gatt.requestMtu(mtu)) {
                        helper.handler.removeMessages(97)
                        mBleMtuChangedCallback.onSetMTUFailure(OtherException("gatt requestMtu fail"))
                    }
                }
            }
        }
    }

    /**
     * Does nothing when mBleDevice has no pooled gatt or that gatt's services are null. Otherwise
     * it enables notifications on UUID_NOTIFY and then reports onConnected.
     */
    fun setNotify() {
        val gatt = BleManager.getInstance().connectionPool?.getConnection(mBleDevice)?.gatt
        if (gatt == null || gatt.services == null) {
            return
        }


        val mBleDevice = this.mBleDevice
        val bleNotifyCallback: BleNotifyCallback = object : BleNotifyCallback() {
            override fun onNotifySuccess() {
            }

            override fun onNotifyFailure(exception: BleException) {
                if (exception.code == 102) {
                    BleManager.getInstance().releaseConnections()
                }
            }

            // Each notification uses this layout: byte 0 is the header, byte 1 the extra header
            // and the rest the payload, but only packets longer than two bytes fill the last two.
            // For example, [0x10,0x01,0xAA,0xBB] gives header 0x10, extra 0x01 and payload
            // [0xAA,0xBB], while [0x10,0x01] gives extra 0 and an empty payload.
            override fun onCharacteristicChanged(data: ByteArray) {
                HexUtil.formatHexString(data, false)

                val header: Byte = data[0]
                var headerExternal: Byte = 0
                var receivedData: ByteArray = ByteArray(0)

                if (data.size > 2) {
                    headerExternal = data[1]
                    receivedData = data.copyOfRange(2, data.size)
                }

                val headerBytes: ByteArray = byteArrayOf()

                HexUtil.formatHexString(headerBytes, false)
                HexUtil.formatHexString(receivedData, true)
                // The pending command with the same header is removed before observers hear of the
                // data.
                removeCommand(header, receivedData)

                MyObserverManager.instance.onReceiveData(header, headerExternal, receivedData)
            }
        }
        val uuidUpdateCharacteristic = UUID_NOTIFY
        val connection = BleManager.getInstance().connectionPool.getConnection(mBleDevice)
       if (connection == null) {
            bleNotifyCallback.onNotifyFailure(OtherException("This device not connect!"))
        } else {
            val helper = BleConnector(connection)
           helper.setUuids(UUID_SERVICE, uuidUpdateCharacteristic)
            val chara = helper.characteristic
            if (chara != null) {
                val property = chara.properties
                val bytes = property or BluetoothGattCharacteristic.PROPERTY_NOTIFY
                if (bytes > 0) {
                    helper.clear()
                    // Keyed by characteristic UUID in notifyCallbacks so the connection can
                    // deliver changes for UUID_NOTIFY to this callback; a message with code 17
                    // carrying it is then queued 5000 ms ahead. Each failure branch below calls
                    // helper.clear() before onNotifyFailure.
                    bleNotifyCallback.setKey(uuidUpdateCharacteristic)
                    bleNotifyCallback.setHandler(helper.handler)
                    synchronized(connection) { connection.notifyCallbacks[uuidUpdateCharacteristic] = bleNotifyCallback }
                    helper.handler.let {
                        it.sendMessageDelayed(
                            it.obtainMessage(17, bleNotifyCallback),
                            5000
                        )
                    }
                    val gatt = helper.gatt
                    val charaNotify = helper.characteristic
                    if (gatt == null || charaNotify == null) {
                        helper.clear()
                        bleNotifyCallback.onNotifyFailure(
                            OtherException("gatt or characteristic equal null")
                        )
                    } else {
                        val isBool =
                            gatt.setCharacteristicNotification(charaNotify, true)
                        if (!isBool) {
                            helper.clear()
                            bleNotifyCallback.onNotifyFailure(
                                OtherException("gatt setCharacteristicNotification fail")
                            )
                        } else {
                            val descriptor = charaNotify.getDescriptor(
                                UUID.fromString(UUID_CCCD)
                            )
                            if (descriptor == null) {
                                helper.clear()
                                bleNotifyCallback.onNotifyFailure(
                                    OtherException("descriptor equals null")
                                )
                            } else {
                                // Enabling notifications locally is not enough; writing
                                // ENABLE_NOTIFICATION_VALUE to the CCCD asks the device itself to
                                // start sending.
                                descriptor.value =
                                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                                val isDes = gatt.writeDescriptor(descriptor)
                                if (!isDes) {
                                    helper.clear()
                                    bleNotifyCallback.onNotifyFailure(
                                        OtherException("gatt writeDescriptor fail")
                                    )
                                }
                            }
                        }
                    }
                } else {
                    bleNotifyCallback.onNotifyFailure(
                        OtherException("this characteristic not support notify!")
                    )
                }
            } else {
                bleNotifyCallback.onNotifyFailure(
                    OtherException("this characteristic not support notify!")
                )
            }
        }

        // Reached after every branch of the connection check, whether or not notifications were
        // enabled; only the early return at the top skips it.
        MyObserverManager.instance.onConnected()

    }

    fun sendCommand(fullData: ByteArray, callback: BleWriteCallback? = null) {
        // When a caller supplies its own callback it replaces this default, so failedTime and the
        // observer's write events are then not updated here.
        val writeCallback: BleWriteCallback = callback ?: object : BleWriteCallback() {
            override fun onWriteSuccess(
                current: Int,
                total: Int,
                justWrite: ByteArray?
            ) {
                HexUtil.formatHexString(justWrite, true)

                failedTime = 0

                // With split writes, onWriteSuccess runs once per packet; the observer hears of
                // the whole command only when the last packet (current == total) succeeds.
                if (current == total) {
                    MyObserverManager.instance.onWriteSuccess(fullData)
                }
            }

            override fun onWriteFailure(exception: BleException) {
                HexUtil.formatHexString(fullData, false)
                failedTime++
                if (BleManager.getInstance().connectionPool?.getConnection(mBleDevice) == null && failedTime >= 3) { //连续几次出错，清空当前连接
                    failedTime = 0
                    destroy()
                }
                MyObserverManager.instance.onWriteFailure(fullData, exception)
            }
        }

        // With no device stored, the write is dropped without calling either callback.
        if (null == mBleDevice) {
            HexUtil.formatHexString(fullData, true)
            return
        }

        val manager = BleManager.getInstance()
        val uuid_send: String = UUID.fromString(UUID_WRITE).toString()

        if (fullData == null) {
            writeCallback.onWriteFailure(OtherException("data is Null!"))
            return
        }

        val connection = manager.connectionPool.getConnection(mBleDevice)
        if (connection == null) {
            writeCallback.onWriteFailure(OtherException("This device not connect!"))
            return
        }
        // Data longer than splitSize is handed to SplitWriter as a queue of packets, written with
        // response and no delay between them; shorter data goes out as a single write.
        if (fullData.size > manager.splitSize) {
            val task = SplitWriter()
            task.connection = connection
            task.serviceUuid = UUID_SERVICE
            task.characteristicUuid = uuid_send
            task.needResponse = true
            task.delay = 0L
            task.callback = writeCallback
            if (manager.splitSize < 1) {
                throw IllegalArgumentException("split count should higher than 0!")
            }
            val datas: LinkedList<ByteArray?> =
                LinkedList<ByteArray?>()
            // The packet count is size/splitSize, plus one when there is a remainder: 400 bytes
            // with a splitSize of 182 gives 400/182 + 1 = 3 packets.
            val size: Int =
                if (fullData.size % manager.splitSize == 0) fullData.size / manager.splitSize else Math.round(
                    fullData.size / manager.splitSize + 1
                        .toFloat()
                )

            if (size > 0) {
                for (i in 0 until size) {
                    // Every packet is splitSize long except the last, which holds the remainder.
                    // In the 400-byte example the packets are 182, 182 and 36 bytes, copied from
                    // offsets 0, 182 and 364.
                    val temp = ByteArray(if (size == 1 || i == size - 1)
                        (if (fullData.size % manager.splitSize == 0) manager.splitSize
                        else fullData.size % manager.splitSize)
                    else manager.splitSize)
                    System.arraycopy(
                        fullData,
                        i * manager.splitSize, temp, 0, temp.size
                    )
                    datas.offer(temp)
                }
            }

            task.dataQueue = datas
            // totalCount is what lets the callback compare current with total.
            task.totalCount = datas.size
            task.writeNext()
        } else {
            val helper = BleConnector(connection)
            helper.setUuids(UUID_SERVICE, uuid_send)
            helper.writeData(fullData, writeCallback, uuid_send)
        }
    }

    /**
     * Only the first entry with a matching header is removed, and returning right after the
     * removal keeps the loop from continuing over the changed list. data plays no part in the
     * match.
     */
    fun removeCommand(header: Byte, data: ByteArray) {
        synchronized(sendDataList) {
            sendDataList.forEach {
                if (it.isSameHeader(header)) {
                    sendDataList.remove(it)
                    return
                }
            }
        }
    }

    /**
     * Wraps the single value byte into a one-byte array for the main overload.
     */
    fun addCommand(header: Byte, value: Byte = 0x00, needResponse: Boolean = true, isHighPriority: Boolean = false) {
        addCommand(header, byteArrayOf(value), needResponse, isHighPriority)
    }

    fun addCommand(header: Byte = 0x00, values: ByteArray, needResponse: Boolean = true, isHighPriority: Boolean = false) {
        synchronized(sendDataList) {
            // High-priority commands go to the front of the list, all others to the end.
            if (isHighPriority) {
                sendDataList.add(0, SendData(header, values, needResponse))
            } else {
                sendDataList.add(SendData(header, values, needResponse))
            }
        }
    }
}
