/*
 * Packs a one-byte header and its payload into a command frame, with flags for awaiting a response
 * and retry count.
 */
package com.welnotix.hearingtest.bean

class SendData(private val header: Byte, private val dataArrays: ByteArray,var isNeedResponse:Boolean = true,var retryTime:Int = 0) {
    fun getFullData():ByteArray{
        // Frame is the header, a zero byte, the payload size as one byte, then the payload; a
        // 2-byte payload gives 5 bytes.
        return byteArrayOf(header,0,(dataArrays.size).toByte())+dataArrays
    }
    fun isSameHeader(header:Byte):Boolean{
        return this.header==header
    }
}
