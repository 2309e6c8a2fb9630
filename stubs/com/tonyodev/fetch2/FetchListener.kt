/* Stand-in for the Fetch library's listener (see Fetch.kt), under the member names that the app
 * implements. */
package com.tonyodev.fetch2

import com.tonyodev.fetch2core.DownloadBlock

interface FetchListener {
    /** onProgress */
    fun a(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long)
    /** onDownloadBlockUpdated */
    fun b(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int)
    /** onError */
    fun c(download: Download, error: Error, throwable: Throwable?)
    /** onStarted */
    fun d(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int)
    /** onAdded */
    fun e(download: Download)
    /** onWaitingNetwork */
    fun f(download: Download)
    /** onPaused */
    fun g(download: Download)
    /** onResumed */
    fun h(download: Download)
    /** onCancelled */
    fun i(download: Download)
    /** onCompleted */
    fun j(download: Download)
    /** onQueued */
    fun k(download: Download, waitingOnNetwork: Boolean)
    /** onDeleted */
    fun l(download: Download)
}
