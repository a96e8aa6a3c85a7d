/*
 * Holds one firmware release's metadata as a serializable data class and works out the version
 * name to show. A non-null newVersion is used as it is. Otherwise the name comes from the first
 * line of changeLog, with one leading "v" removed.
 */
package com.welnotix.hearingtest.bean

import java.io.Serializable

/**
 * 固件版本信息的Bean。
 */
data class FirmwareVersionBean(
    val name: String,
    val version: String,

    /**
     * 是否强制升级
     */
    val forceUpdate: Int,

    val size: Long,
    val md5: String,
    val url: String,

    /**
     * 发布时间
     */
    val publishDate: Long,

    /**
     * 更新日志。
     */
    val changeLog: String,

    /**
     * 不为空时，作为显示的版本名。
     */
    var newVersion: String? = null,
    var lastUpdateInfo: String? = null,

    ) : Serializable {

    /**
     * noteRows 表示换行完成后的内容
     */
    var noteRows: List<String>? = null

    /**
     * 固件版本号，取自 [changeLog] 的第一行。
     */
    private val firmwareVersion: String
        get() {
            return try {
                /**
                 * changeLog 只取第一行的值，同时去掉开头的 "v"。
                 */
                if (changeLog.isNotEmpty()) {
                    val changeLogFirstLine: String
                    // Only a CRLF separator is recognised, so a log broken by bare LF is kept
                    // whole. Example: "v1.2.3\r\nfix" gives "v1.2.3", then "1.2.3".
                    changeLogFirstLine = if (changeLog.contains("\r\n")) {
                        changeLog.split("\r\n")[0]
                    } else {
                        changeLog
                    }

                    // Only a lowercase "v" is removed, and only once, so "V1.0" stays as it is.
                    if (changeLogFirstLine.startsWith("v")) {
                        changeLogFirstLine.substring(1)
                    } else {
                        changeLogFirstLine
                    }
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        }

    val displayVersionName: String
        get() = if (newVersion != null) {
            newVersion!!
        } else {
            firmwareVersion
        }
}
