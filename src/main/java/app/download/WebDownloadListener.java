/*
 * Adapts WebView download requests into DownloadRequest objects and passes each one to the
 * callback given at construction. The content length is logged but not passed on.
 */
package app.download;

import android.webkit.DownloadListener;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import app.download2.DownloadRequest;

public final class WebDownloadListener implements DownloadListener {

    private final Function1<DownloadRequest, kotlin.Unit> callback;

    public WebDownloadListener(Function1<DownloadRequest, kotlin.Unit> onDownloadStart) {
        Intrinsics.checkNotNullParameter(onDownloadStart, "onDownloadStart");
        this.callback = onDownloadStart;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        Intrinsics.checkNotNullParameter(contentDisposition, "contentDisposition");
        Intrinsics.checkNotNullParameter(mimetype, "mimetype");
        Logger.LogSink log = Logger.log;
        log.debug("WebView requesting download: " + mimetype + ": " + url + ", " + contentLength + " Bytes");
        log.debug("User-Agent: %s", userAgent);
		// The User-Agent is the only header carried over, so the request is made with the same
		// agent the WebView used.
		HashMap headers = MapsKt.hashMapOf(TuplesKt.to("User-Agent", userAgent));
        // The second and fifth constructor arguments are left null; URL, content disposition, MIME
        // type and headers come from the WebView.
        DownloadRequest DownloadRequest = new DownloadRequest(url, null, contentDisposition, mimetype, null, headers);
        this.callback.invoke(DownloadRequest);
    }
}
