/*
 * Wraps a list of OTA release notes as a single object.
 */
package com.welnotix.hearingtest.bean

data class ReleaseNotesList(
    val list: ArrayList<OtaReleaseNotes>
)
