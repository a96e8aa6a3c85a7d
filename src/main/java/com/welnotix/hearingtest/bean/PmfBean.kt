/*
 * Mutable record holding a user's audiometry record IDs, duration curves, volume and device
 * version strings.
 */
package com.welnotix.hearingtest.bean

import com.welnotix.hearingtest.utils.AppUtils

data class PmfBean(
    var userId: Int = 0,
    var version: Int = 2,
    var AudiometryIds: ArrayList<Int> = arrayListOf(),//测听纪录ID
    var Duration: ArrayList<DurationBean> = arrayListOf(),//维戴曲线纪录
    val source: String = "Android",//设备系统
    val appVersion: String = AppUtils.getVersionName(),//APP软件版本号
    var fwVersion: String = "" , //固件版本号
    var Volume: VolumeBean = VolumeBean(255,255),
    var hardwareVersion: String = "", //硬件版本号
    var jpushId: String = ""
)
