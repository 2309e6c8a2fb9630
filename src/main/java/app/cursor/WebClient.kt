package app.cursor

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest

/** What the browser view reports to its screen; every event has a default that does nothing. */
interface WebClient {
    fun onEvent() {}
    fun onKey(keyCode: Int): Boolean = false
    fun onKeyDown(keyCode: Int): Boolean = onKey(keyCode)
    fun onScroll(direction: Direction) {}
    fun onScroll(scrollX: Float, scrollY: Float) {}
    fun onDirection(direction: Direction) {}
    fun onFocusLock() {}
    fun onCursorMoved(x: Float, y: Float) {}
    fun onPageStarted(url: String, icon: Bitmap?) {}
    fun onPageFinished(url: String) {}
    fun onUrlChanged(url: String) {}
    fun onReceivedError(request: WebResourceRequest, error: WebResourceError) {}
}
