/*
 * Holds one page of area-code results, with total, page count, page size and current page.
 */
package com.welnotix.hearingtest.bean

data class AreaCodeResponse(
    val total: Int,
    val pages: Int,
    val pagesize: Int,
    val page: Int,
    val list: ArrayList<AreaCodeBean2>,
)
