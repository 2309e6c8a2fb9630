package app.download2

/**
 * What the download service reports. The defaults join the callbacks: a failure is a MIME error,
 * which is a download error; a cancelled check (a page type) falls back, which opens the URL in
 * the browser; a ready request is a requested download.
 */
interface DownloadCallback {
    fun onRequestReady(request: DownloadRequest) = onDownloadRequested(request)
    fun onDownloadRequested(downloadRequest: DownloadRequest?) {}
    fun onDownloadStarted(uuid: String) {}
    fun onFailed(code: Int) = onMimeError(code)
    fun onMimeError(code: Int) = onDownloadError(code)
    fun onDownloadError(errorCode: Int) {}
    fun onCancelled() = onFallback()
    fun onFallback() = onOpenInBrowser()
    fun onOpenInBrowser() {}
    fun onImportFailed() {}
}
