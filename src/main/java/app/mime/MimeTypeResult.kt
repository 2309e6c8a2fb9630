package app.mime

import app.util.MimeTypeFilter
import java.io.InterruptedIOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * What the server said of a URL: the final URL, the type, the Content-Disposition and the HTTP
 * status code, or the exception that stopped the call. A page type is no download: the check is
 * cancelled, and the browser shows the page.
 */
class MimeTypeResult(
    val url: String,
    val mimeType: String?,
    val contentDisposition: String?,
    val code: Int,
    val error: Exception?,
) {
    private val cancelled get() = error is CancellationException || error is InterruptedIOException ||
        (error == null && code in 200..399 && mimeType != null && MimeTypeFilter.isExcluded(mimeType))
    private val failed get() = !cancelled && (error != null || code !in 200..399)

    /** The HTTP status code of a failed call, or -99 when no answer came. */
    fun errorCode(): Int = if (error != null) -99 else code

    fun ifCancelled(block: () -> Unit): MimeTypeResult = apply { if (cancelled) block() }
    fun ifFailed(block: (MimeTypeResult) -> Unit): MimeTypeResult = apply { if (failed) block(this) }
    fun ifSucceeded(block: (MimeTypeResult) -> Unit): MimeTypeResult = apply { if (!cancelled && !failed) block(this) }
}
