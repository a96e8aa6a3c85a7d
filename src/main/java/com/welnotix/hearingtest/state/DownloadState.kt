/*
 * Stages of a file download: start with its URL, progress updates, the finished apk file, or an
 * error whose message may be null.
 */
package com.welnotix.hearingtest.state

import java.io.File

sealed class DownloadState {
    data class StartDownload(val url: String) : DownloadState()

    /**
     * progress is passed in alongside the byte counts and is not computed from them here.
     */
    data class Progress(val currentLength: Long, val totalLength: Long, val progress: Int) :
        DownloadState()

    data class Done(val apkFile: File) : DownloadState()
    data class Error(val msg: String?) : DownloadState()
}
