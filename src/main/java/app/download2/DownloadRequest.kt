package app.download2

import android.webkit.URLUtil
import app.mime.MimeTypeResult

/**
 * A file to download: its URL, the name it is saved under (guessed from the URL, the
 * Content-Disposition and the type when none is given), the id of a download already tracked, and
 * the headers to send.
 */
class DownloadRequest(
    val url: String,
    fileName: String?,
    val contentDisposition: String?,
    val mimeType: String?,
    val id: String? = null,
    val headers: Map<String, String>,
) {
    val fileName: String = fileName ?: URLUtil.guessFileName(url, contentDisposition, mimeType)

    companion object {
        fun fromResult(result: MimeTypeResult, id: String?, headers: Map<String, String>) =
            DownloadRequest(result.url, null, result.contentDisposition, result.mimeType?.substringBefore(';')?.trim(), id, headers)
    }
}
