package app.download.status

import android.app.Activity
import app.download.DownloadErrors
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2core.DownloadBlock
import kotlinx.serialization.Serializable
import java.io.File
import java.util.UUID

/**
 * One download as the dialog follows it: found by its uuid (also its id and key), joined to Fetch
 * by the request id, and kept up to date by the Fetch callbacks that FetchListenerManager routes
 * to it. Its status takes the values of Android's DownloadManager: 1 pending, 2 running,
 * 4 paused, 8 done, 16 failed (with errorCode saying why).
 */
@Serializable
class DownloadStatus(private val url: String) {
    private val uuid: String = UUID.randomUUID().toString()
    private var downloadId: Int? = null
    private var filePath: String? = null
    private var status: Int = PENDING
    private var errorCode: Int = 0
    private var downloaded: Long = 0
    private var total: Long = -1
    private var cancelled = false

    fun getId(): String = uuid
    fun getKey(): String = uuid
    fun getUuid(): String = uuid
    fun getUrl(): String = url

    fun getDownloadId(): Int? = downloadId
    fun setRequestId(id: Int) { downloadId = id }

    fun setFilePath(path: String?) { filePath = path }
    fun getFile(): File? = filePath?.let { File(it) }

    fun getStatus(): Int = status

    /** A DownloadManager status, or an error code, which fails the download. */
    fun setStatus(value: Int) {
        if (value in listOf(PENDING, RUNNING, PAUSED, SUCCESSFUL, FAILED)) {
            status = value
        } else {
            status = FAILED
            errorCode = value
        }
    }

    fun isCancelled(): Boolean = cancelled

    fun getProgress(): Int = if (status == SUCCESSFUL) 100 else if (total > 0) (downloaded * 100 / total).toInt() else 0
    fun getProgressLabel(): String = "${getProgress()}%"
    fun getDetails(): String = if (total > 0) "$downloaded / $total bytes" else "$downloaded bytes"

    fun getErrorMessageResId(activity: Activity?): Int =
        DownloadErrors.mapper.getErrorMessageRes(errorCode, if (total > 0) total - downloaded else 0L, activity)

    private fun update(download: Download) {
        downloaded = download.downloaded
        total = download.total
    }

    fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        update(download)
        status = RUNNING
    }

    fun onError(download: Download, error: Error, throwable: Throwable?) {
        update(download)
        setStatus(error.value)
    }

    fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
        update(download)
        status = RUNNING
    }

    fun onAdded(download: Download) { status = PENDING }
    fun onWaitingNetwork(download: Download) { status = PAUSED }
    fun onPaused(download: Download) { status = PAUSED }
    fun onResumed(download: Download) { status = RUNNING }
    fun onCancelled(download: Download) { cancelled = true }

    fun onCompleted(download: Download) {
        update(download)
        status = SUCCESSFUL
    }

    fun onQueued(download: Download, waitingOnNetwork: Boolean) { status = PENDING }
    fun onDeleted(download: Download) { status = FAILED }

    companion object {
        const val PENDING = 1
        const val RUNNING = 2
        const val PAUSED = 4
        const val SUCCESSFUL = 8
        const val FAILED = 16
    }
}
