/* Stand-in for the Fetch library's listener (see Fetch.kt). */
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.DownloadBlock

/**
 * Download callbacks; the Fetch here calls only onQueued, onStarted, onProgress, onCompleted,
 * onError and onCancelled.
 */
interface FetchListener {
    fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long)
    fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int)
    fun onError(download: Download, error: Error, throwable: Throwable?)
    fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int)
    fun onAdded(download: Download)
    fun onWaitingNetwork(download: Download)
    fun onPaused(download: Download)
    fun onResumed(download: Download)
    fun onCancelled(download: Download)
    fun onCompleted(download: Download)
    fun onQueued(download: Download, waitingOnNetwork: Boolean)
    fun onDeleted(download: Download)
}
