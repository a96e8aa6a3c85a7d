/*
 * Decodes a byte array as UTF-8 after dropping trailing zero bytes, so 41 42 00 00 gives "AB". As
 * a member extension, it needs a Utils receiver in scope.
 */
package com.welnotix.hearingtest.utils

import java.nio.charset.StandardCharsets

class Utils {


    fun ByteArray.decodeString(): String {
        var lastIndex = this.size - 1
        // 从后向前移除0字节
        while (lastIndex >= 0 && this[lastIndex] == 0.toByte()) {
            lastIndex--
        }
        // 全为0字节时保留原数组
        return String(if (lastIndex >= 0) this.copyOfRange(0, lastIndex + 1) else this, StandardCharsets.UTF_8)
    }
}
