/*
 * Stand-in for the Fetch download library (not served by any registry): a small replacement with
 * the member names that the app calls. It really downloads over HTTP through OkHttp, one request
 * at a time on a worker thread, to the request's file, and calls the listeners on the main thread
 * as it goes: queued, started, progress, completed, error, cancelled. A URL that it
 * can't download over HTTP is refused when enqueued.
 */
package com.tonyodev.fetch2

import android.os.Handler
import android.os.Looper
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request as HttpRequest
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class Fetch(private val client: OkHttpClient) {
    private val listeners = ArrayList<FetchListener>()
    private val cancelled = ConcurrentHashMap.newKeySet<Int>()
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    /** Adds a listener. */
    fun addListener(listener: FetchListener) {
        listeners.add(listener)
    }

    /** Cancels the download with this id. */
    fun cancel(id: Int) {
        cancelled.add(id)
    }

    /** Enqueues the request; [onEnqueued] or [onError] tells how that went. */
    fun enqueue(request: Request, onEnqueued: (Request) -> Unit, onError: (Error) -> Unit) {
        val target = File(request.file)
        if (request.url.toHttpUrlOrNull() == null) {
            onError(Error(Error.REQUEST_NOT_VALID, null))
            return
        }
        if (request.enqueueAction != EnqueueAction.REPLACE_EXISTING && target.exists()) {
            onError(Error(Error.REQUEST_WITH_FILE_PATH_ALREADY_EXIST, null))
            return
        }
        cancelled.remove(request.getId())
        onEnqueued(request)
        val download = Download(request.getId(), request.url, request.file)
        notify(download) { l, d -> l.onQueued(d, false) }
        executor.execute { run(request, download, target) }
    }

    /** Calls the listeners on the main thread with the download as it is now. */
    private fun notify(download: Download, call: (FetchListener, Download) -> Unit) {
        val snapshot = download.copy()
        main.post { listeners.toList().forEach { call(it, snapshot) } }
    }

    private fun run(request: Request, download: Download, target: File) {
        val http = HttpRequest.Builder().url(request.url).apply { request.headers.forEach { (k, v) -> header(k, v) } }.build()
        try {
            client.newCall(http).execute().use { response ->
                if (!response.isSuccessful) {
                    val error = Error(response.code, null)
                    notify(download) { l, d -> l.onError(d, error, null) }
                    return
                }
                val body = response.body!!
                download.total = body.contentLength()
                notify(download) { l, d -> l.onStarted(d, emptyList(), 1) }
                target.parentFile?.mkdirs()
                val file = try {
                    target.outputStream()
                } catch (e: java.io.IOException) {
                    notify(download) { l, d -> l.onError(d, Error(Error.WRITE_FAILED, e), e) }
                    return
                }
                body.byteStream().use { input ->
                    file.use { output ->
                        val buffer = ByteArray(16 * 1024)
                        while (true) {
                            if (request.getId() in cancelled) {
                                output.close()
                                target.delete()
                                notify(download) { l, d -> l.onCancelled(d) }
                                return
                            }
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            download.downloaded += read
                            notify(download) { l, d -> l.onProgress(d, -1, -1) }
                        }
                    }
                }
                notify(download) { l, d -> l.onCompleted(d) }
            }
        } catch (t: Throwable) {
            notify(download) { l, d -> l.onError(d, Error(Error.CONNECTION_ERROR, t), t) }
        }
    }
}
