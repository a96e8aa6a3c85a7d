/*
 * Holds one page of server records along with total and paging fields.
 */
package com.welnotix.hearingtest.bean

data class RecordResponseListBean(
    val total:Int,
    val pages:Int,
    val pagesize: Int,
    val page:Int,
    val list: ArrayList<RecordResponseItemBean>
)
