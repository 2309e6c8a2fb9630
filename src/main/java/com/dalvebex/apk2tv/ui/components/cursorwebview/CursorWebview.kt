package com.dalvebex.apk2tv.ui.components.cursorwebview

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import app.cursor.CursorPosition
import app.cursor.Direction
import app.cursor.WebClient
import app.cursor.WebCursorHandler
import app.download.DownloadWebViewClient
import app.download.WebDownloadListener
import app.mime.ResourceRequest
import app.permission.InstallPermissions

/**
 * The browser view: a [TVWebView] under the [CursorOverlay] that D-pad keys drive. It joins the
 * download client, the download listener and the cursor handler to the WebView, and reports the
 * page's events to the screen's [WebClient].
 */
class CursorWebview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val webView = TVWebView(context)
    private val overlay = CursorOverlay(context, null)
    private var client: WebClient? = null
    private var onResource: ((ResourceRequest, Boolean) -> Unit)? = null

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(overlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        webView.settings.javaScriptEnabled = InstallPermissions.isJavaScriptEnabled(context)
        webView.webViewClient = object : DownloadWebViewClient() {
            override fun loadDownloadUrl(resourceRequest: ResourceRequest, z: Boolean) {
                onResource?.invoke(resourceRequest, z)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                client?.onPageStarted(url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                client?.onPageFinished(url)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                client?.onReceivedError(request, error)
            }

            override fun doUpdateVisitedHistory(webView: WebView, str: String?, z: Boolean) {
                super.doUpdateVisitedHistory(webView, str, z)
                str?.let { client?.onUrlChanged(it) }
            }
        }
        overlay.setListener(object : WebCursorHandler(webView) {
            override fun handleCustomButton(keyCode: Int): Boolean = client?.onKeyDown(keyCode) == true

            /** The release of a click key taps the page at the cursor. */
            override fun onCursorIdle(cursorPosition: CursorPosition) {
                val now = SystemClock.uptimeMillis()
                for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    val event = MotionEvent.obtain(now, now, action, cursorPosition.x, cursorPosition.y, 0)
                    webView.dispatchTouchEvent(event)
                    event.recycle()
                }
            }
        })
        overlay.isFocusable = true
        overlay.isFocusableInTouchMode = true
        overlay.setOnFocusChangeListener { _, hasFocus ->
            overlay.setDrawCursor(hasFocus)
            if (hasFocus) client?.onFocusLock()
        }
    }

    fun setClient(client: WebClient) {
        this.client = client
    }

    /**
     * Downloads that the page starts go to [listener]; links and resources that the download
     * client intercepts go to [onResource], with whether they load the main frame.
     */
    fun setResourceListener(listener: WebDownloadListener, onResource: (ResourceRequest, Boolean) -> Unit) {
        webView.setDownloadListener(listener)
        this.onResource = onResource
    }

    /** A D-pad release that the cursor did not use reports its direction to the screen. */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val handled = super.dispatchKeyEvent(event)
        if (!handled && event.action == KeyEvent.ACTION_UP) {
            val direction = Direction.fromKeyCode(event.keyCode)
            if (direction != Direction.UNDEFINED) client?.onDirection(direction)
        }
        return handled
    }
}
