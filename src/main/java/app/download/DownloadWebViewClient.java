/*
 * A WebViewClient base that logs page events and, when AppConfig's intercept flag is on, sends
 * navigations to the subclass's loadDownloadUrl instead of letting the WebView load them. There
 * are two paths. shouldOverrideUrlLoading(String) checks and normalizes the URL, then hands it
 * over at once with the flag true. doUpdateVisitedHistory hands history URLs over one second later
 * on the main thread with the flag false. When the flag is off, a navigation is only cancelled if
 * its URL is invalid or normalization changed it.
 */
package app.download;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import logging.Logger;

import app.util.StringUtils;

import util.AppConfig;

import app.mime.ResourceRequest;

public abstract class DownloadWebViewClient extends WebViewClient {

    /**
     * The second argument is true when called from shouldOverrideUrlLoading and false when called
     * from the delayed history path.
     */
    public abstract void loadDownloadUrl(ResourceRequest resourceRequest, boolean z);

    /**
     * The flag is read once when the client is constructed, so later config changes don't affect
     * an existing client.
     */
    private final boolean loggingEnabled = AppConfig.INSTANCE.isInterceptEnabled();

    /**
     * Runs from the delayed runnable and wraps the history URL in a ResourceRequest whose second
     * argument is null.
     */
    private static final void handleHistoryUpdate(DownloadWebViewClient client, String url) {
        Intrinsics.checkNotNullParameter(client, "this$0");
        client.loadDownloadUrl(new ResourceRequest(url, null), false);
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String str, boolean z) {
        super.doUpdateVisitedHistory(webView, str, z);
        Logger.LogSink log = Logger.log;
        log.debug("Update history: " + str);
        if (loggingEnabled) {
            // URLs starting with this prefix are never handed over; the comparison is
            // case-sensitive because ignoreCase is false. Null URLs are skipped too.
            if (str != null && !StringsKt.startsWith(str, "https://linkhost.example/get_link.php?code=", false)) {
                DownloadWebViewClient client = this;
                // Posting to the main looper means loadDownloadUrl runs on the UI thread about
                // 1000 ms later. Each history update schedules its own call, and nothing cancels a
                // pending one.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    handleHistoryUpdate(client, str);
                }, 1000L);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
		Logger.log.debug("Page finished: %s", url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        Logger.log.debug("Page started: %s", url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(error, "error");
        super.onReceivedError(view, request, error);
        Logger.log.debug("WebView error: %s", error.toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Logger.LogSink log = Logger.log;
        Map<String, String> requestHeaders = request.getRequestHeaders();
        Object value = null;
        log.debug("WebView should override request? " + (requestHeaders != null ? Integer.valueOf(requestHeaders.size()) : null) + " headers");
        if (request.getRequestHeaders() != null) {
            Map<String, String> requestHeaders2 = request.getRequestHeaders();
            Intrinsics.checkNotNullExpressionValue(requestHeaders2, "getRequestHeaders(...)");
            for (Map.Entry<String, String> entry : requestHeaders2.entrySet()) {
                String key = entry.getKey();
                value = entry.getValue();
                Logger.log.debug("RequestHeader " + key + ": " + value);
            }
        }
        // Request headers are only logged; the loading decision is left to the superclass.
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(requestUrl, "requestUrl");
        Logger.LogSink log = Logger.log;
        log.debug("WebView should override url? %s", requestUrl);
        // Returning true cancels the load, so the WebView never navigates to URLs that fail the
        // check.
        if (!StringUtils.isValidUrl(requestUrl)) {
            log.warn("Blocked url loading (no valid url): %s", requestUrl);
            return true;
        }
        String requestUrl2 = StringUtils.normalizeUrl(requestUrl, true);
        // With interception on, every valid URL goes to loadDownloadUrl in normalized form, and
        // the WebView's own load is cancelled.
        if (loggingEnabled) {
            Intrinsics.checkNotNull(requestUrl2);
            loadDownloadUrl(new ResourceRequest(requestUrl2, null), true);
            return true;
        }
        // With interception off, a URL changed by normalization is reloaded in its normalized
        // form. Returning false lets the WebView load an unchanged URL itself.
        if (!Intrinsics.areEqual(requestUrl, requestUrl2)) {
            view.loadUrl(requestUrl2);
            return true;
        }
        return false;
    }
}
