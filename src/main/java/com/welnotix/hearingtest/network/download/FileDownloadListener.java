package com.welnotix.hearingtest.network.download;

/**
 * 下载监听器，显示下载进度，下载完成后应该执行的事件
 */
public interface FileDownloadListener {

    /**
     * 下载文件大小
     *
     * @param size 下载文件大小
     */
    void onStartDownload(long size);

    /**
     * 下载文件进度
     *
     * @param progress 下载进度
     */
    void onProgress(int progress);

    /**
     * 下载中出错
     */
    void onFail(String error);

    /**
     * 下载完成
     */
    void onDownloadFinished();
}
