/*
 * Wraps the device DAO reached through AppDatabase.instance in one stateless singleton, keyed on
 * MAC address. The suspend functions call the DAO directly. The Sync functions run the same work
 * inside runBlocking, so callers outside coroutines block until it finishes. insertDevice skips a
 * device whose MAC is already stored, but insertDeviceSync inserts without that lookup.
 */
package com.welnotix.hearingtest.room

import com.welnotix.hearingtest.bean.DeviceItem
import kotlinx.coroutines.runBlocking

/**
 * Device数据库操作类-kt版
 * 提供静默添加/更新设备数据功能

 */
/**
 * Device数据库操作管理器
 * 提供协程式数据库操作功能
 */
object DeviceDaoManager {

    // ================================
    // 协程式数据库操作方法
    // ================================

    /**
     * 插入设备（如果不存在）
     */
    suspend fun insertDevice(deviceItem: DeviceItem): Long {
        // 检查是否已存在
        val existing = findByMacAddress(deviceItem.macAddress)
        // A stored row with the same MAC means no insert happens, so the DAO insert is never
        // called for a duplicate.
        if (existing != null) {
            // Callers get -1 instead of the DAO's insert result when the MAC already exists.
            return -1L // 已存在，不插入
        }
        
        // Only reached when findByMacAddress returned null for this MAC.
        return AppDatabase.instance.deviceDao.insert(deviceItem)
    }

    /**
     * 更新设备
     */
    suspend fun updateDevice(deviceItem: DeviceItem) {
        AppDatabase.instance.deviceDao.update(deviceItem)
    }

    /**
     * 删除设备
     */
    suspend fun deleteDevice(deviceItem: DeviceItem) {
        AppDatabase.instance.deviceDao.delete(arrayOf(deviceItem))
    }

    /**
     * 根据MAC地址查找设备
     */
    suspend fun findByMacAddress(mac: String): DeviceItem? {
        return AppDatabase.instance.deviceDao.findByMacAddress(mac)
    }

    /**
     * 获取所有设备
     */
    suspend fun getAllDevice(): List<DeviceItem> {
        return AppDatabase.instance.deviceDao.getAll()
    }

    // ================================
    // 同步式操作方法
    // ================================

    /**
     * 插入设备（同步版本，直接插入，不检查是否已存在）
     */
    fun insertDeviceSync(deviceItem: DeviceItem): Long {
        // Calls the DAO insert directly instead of insertDevice, so a duplicate MAC is not
        // filtered out here.
        return runBlocking {
            AppDatabase.instance.deviceDao.insert(deviceItem)
        }
    }

    /**
     * 更新设备（同步版本）
     */
    fun updateDeviceSync(deviceItem: DeviceItem) {
        // runBlocking holds the calling thread until the suspend update completes.
        runBlocking {
            updateDevice(deviceItem)
        }
    }

    /**
     * 删除设备（同步版本）
     */
    fun deleteDeviceSync(deviceItem: DeviceItem) {
        runBlocking {
            deleteDevice(deviceItem)
        }
    }

    /**
     * 根据MAC地址查找设备（同步版本）
     */
    fun findByMacAddressSync(mac: String): DeviceItem? {
        return runBlocking {
            findByMacAddress(mac)
        }
    }

    /**
     * 获取所有设备（同步版本）
     */
    fun getAllDeviceSync(): List<DeviceItem> {
        return runBlocking {
            getAllDevice()
        }
    }

    /**
     * 删除所有设备
     */
    fun deleteAll() {
        // The DAO's deleteAll runs inside runBlocking, so the caller waits until it finishes.
        runBlocking {
            AppDatabase.instance.deviceDao.deleteAll()
        }
    }
    
    /**
     * 检查指定MAC地址的设备是否有自定义名称
     * @param mac 设备MAC地址
     * @return 如果设备存在且被标记为有自定义名称则返回true
     */
    fun hasCustomName(mac: String): Boolean {
        return runBlocking {
            val device = findByMacAddress(mac)
            // Comparing with true turns an unknown MAC (null device) into false.
            device?.hasCustomName == true
        }
    }
}
