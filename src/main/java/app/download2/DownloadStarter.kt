/*
 * Starts file downloads through the Fetch library after probing the URL's MIME type. download
 * normalizes the URL and calls downloadWithCallback, which builds headers and awaits a GET probe
 * from MimeTypeService. A successful probe becomes a DownloadRequest that is either returned to
 * the caller or passed to handleRequest. handleRequest registers or finds a DownloadStatus in the
 * FetchListenerManager, checks connectivity, adds WebView cookies and calls enqueueRequest to
 * queue the file in the download directory. Statuses are shared by key, so a status must be in the
 * holder before enqueueRequest can attach its file path and request id.
 */
package app.download2

import timber.log.Timber
import android.content.Context
import android.webkit.CookieManager
import app.download.FetchListenerManager
import app.mime.MimeTypeService
import app.mime.ResourceRequest
import app.download.status.DownloadStatus
import app.util.FileUtils
import app.util.HeaderUtils
import app.util.MimeTypeFilter
import app.util.NetworkUtils
import app.util.StringUtils
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import java.io.File

class DownloadStarter(
    private val mimeTypeCallService: MimeTypeService,
    private val downloadStatusHolder: FetchListenerManager,
    private val fetch: Fetch,
    private val context: Context
) {

    suspend fun download(
        url: String,
        callback: DownloadCallback,
        javascriptEnabled: Boolean = true,
    )  {
        // Callers start from an empty header map, so only what HeaderUtils.buildHeaders adds is
        // sent.
        downloadWithCallback(
            url = StringUtils.normalizeUrl(url,true),
            headers = HashMap(),
            callback = callback,
            javascriptEnabled = javascriptEnabled
        )
    }
    suspend fun downloadWithCallback(
        url: String,
        headers : MutableMap<String,String> = HashMap(),
        callback: DownloadCallback,
        javascriptEnabled: Boolean = true,
    ) {
        // These built headers go to both the probe and the DownloadRequest, so the download
        // repeats the probe's headers.
        val headers = HeaderUtils.buildHeaders(headers,url, context);
        val rr = ResourceRequest(url, headers);
        // Suspends until the probe finishes. MimeTypeService runs it on the IO dispatcher.
        val result = mimeTypeCallService.requestMimeType(rr)
        result.ifCancelled {
            callback.onCancelled()
        }.ifFailed{ensure ->
            callback.onFailed(ensure.errorCode());
        }.ifSucceeded {
          // The request carries the probe result and the same headers map.
          val request=   DownloadRequest.Companion.fromResult(it,null,headers);
            // With javascriptEnabled false nothing is enqueued here. The unstarted request goes
            // back through onRequestReady.
            if(javascriptEnabled){
                handleRequest(request,callback);
            }else{
                callback.onRequestReady(request);
            }

        }


    }
    /**
     * The status is looked up by key. If none exists, the file is still enqueued, but no path,
     * request id or error status is recorded.
     */
    private fun enqueueRequest(url: String, key: String,filename:String, headers: MutableMap<String,String>) {
        val file= FileUtils.getDownloadDirectory();
        val file2 = File(file,filename)
        val download =  downloadStatusHolder.findDownloadByKey(key)
        download?.setFilePath(file2?.absolutePath)
        val request =  Request(url, file2.absolutePath)

        request.priority = Priority.HIGH
        request.networkType = NetworkType.ALL
        request.enqueueAction = EnqueueAction.REPLACE_EXISTING
        headers.entries.forEach{request.addHeader(it.key,it.value)}


        // The Fetch request id is stored on the status before enqueueing, which links the status
        // to this Fetch request.
        download?.setRequestId(request.getId());

       // Enqueueing is asynchronous. Success is only logged, and on error the tracked status, if
       // any, is set to 1000.
       fetch.enqueue(request, { Timber.d("Success") }
        ) { it: com.tonyodev.fetch2.Error ->
            Timber.d("Error")
            Timber.i(it.throwable)

            if(download!=null){
                download.setStatus(1000)
            }
        }
    }

    /**
     * Returns null when the MIME type is excluded or no status is found. Otherwise returns the
     * status, including when it was cancelled or there was no connection.
     */
    fun handleRequest(request: DownloadRequest, callback: DownloadCallback): DownloadStatus? {
        val key = request.id
        val filename = request.fileName
        val mimeType = request.mimeType
        val addressString = request.url
        // Excluded types are reported as cancelled, not failed. A null MIME type skips the filter.
        if (mimeType != null && MimeTypeFilter.Companion.isExcluded(mimeType)) {
            callback.onCancelled()
            return null
        }
        Timber.d("AddressString %s", addressString)

        var download: DownloadStatus? = null
        // A request without an id gets a new status registered in the holder. A request with an id
        // must already have one there.
        if (key == null) {
            download = DownloadStatus(addressString).also{
                downloadStatusHolder.addDownload(it)
                it.getKey()
            }
            Timber.d(
                "Creating new download status for %s",
                addressString
            )
        } else {
            download = downloadStatusHolder.findDownloadByKey(key);
            // A cancelled status is returned without enqueueing or calling the callback.
            if (download?.isCancelled() == true) {
                Timber.d("User cancelled, stop request")
                return download
            }
        }
        if(download == null){
            return null
        }
        if (NetworkUtils.isConnected(context))
        {
            val file = FileUtils.resolveFileName(context, filename)
            val key = download.getKey()
            // Cookies go into a copy, so request.headers is unchanged. Any existing "Cookie" entry
            // is replaced by the WebView cookie.
            val headers = request.headers.toMutableMap()
            val cookies = CookieManager.getInstance().getCookie(addressString)
            cookies?.let{headers.put("Cookie",it)}
            val fetchId =  enqueueRequest(addressString, key, file, headers);
            // Fires as soon as enqueue is called, before Fetch reports success or error.
            callback.onDownloadStarted(download.getKey())
            Timber.d("Download pending")
        }
        else
        {

                // Without connectivity the status and the callback get the same code, -98, and
                // nothing is enqueued.
                download.setStatus(-98
                )
                callback.onFailed(-98)


            Timber.d("Download skipped, no connection")
        }
        return download
    }
}
