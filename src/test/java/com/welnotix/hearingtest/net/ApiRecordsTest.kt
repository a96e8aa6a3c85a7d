/*
 * Signs in to the local CloudServer with an SMS code, uploads three records, reads them back as
 * one page newest first, and deletes one by the id the server returned. The access token is stored
 * in SettingsDataStore before any record call.
 */
package com.welnotix.hearingtest.net

import com.welnotix.hearingtest.bean.RecordData
import com.welnotix.hearingtest.bean.TestData
import com.welnotix.hearingtest.utils.SettingsDataStore
import com.welnotix.stub.server.CloudServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The main version's records: what the hearing test uploads comes back, all on one page, whole
 * enough for toRecordItemBean, and is deleted by the id the server gave it.
 */
@RunWith(RobolectricTestRunner::class)
class ApiRecordsTest {
    @Test
    fun uploadedRecordsComeBackAndAreDeletedById() = runBlocking {
        val server = CloudServer.start()
        val api = Api.get()
        api.requestVerificationCode("+86 13700000001")
        val user = api.login("+86 13700000001", server.smsCode("+86 13700000001")).result!!
        SettingsDataStore.putDataSync("accessToken", user.oauth!!.accessToken)
        for (case in 1..3) {
            // Band i of case c is i*10 + c, so case 3's last band is 5*10 + 3 = 53, the value
            // checked below.
            val left = FloatArray(6) { it * 10f + case }
            api.uploadRecord(TestData(uuid = "AA:BB", data = RecordData(left, FloatArray(6), caseTitle = "case $case")))
        }
        val page = api.fetchRecordsPerPage().result!!
        assertEquals(3, page.total)
        val items = page.list.map { it.testData.toRecordItemBean()!! }
        // Newest first: the last upload comes first.
        assertEquals(listOf("case 3", "case 2", "case 1"), items.map { it.caseTitle })
        assertEquals(53f, items[0].left[5])
        // items[1] is "case 2", so the next fetch keeps only cases 3 and 1.
        assertEquals(200, api.deleteRecord(items[1].id).code)
        assertEquals(listOf("case 3", "case 1"), api.fetchRecordsPerPage().result!!.list.map { it.testData.data!!.caseTitle })
    }
}
