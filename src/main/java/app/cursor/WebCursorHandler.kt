/*
 * Routes cursor-driven input to a WebView. Direction scrolls, raw keys, button presses and touches
 * go to the WebView, and cursor moves go to a CursorRenderer. onButton asks the subclass through
 * handleCustomButton first and falls back to its built-in key mapping only when the subclass
 * declines.
 */
package app.cursor

import android.view.KeyEvent
import android.view.MotionEvent
import android.webkit.WebView
import com.dalvebex.apk2tv.ui.components.cursorwebview.TVWebView
import timber.log.Timber
import com.dalvebex.apk2tv.R

abstract class WebCursorHandler(private val webView: WebView) : CursorHandler {
    private var scrollStep: Int
    private var cursorRenderer: CursorRenderer

    init {
        // Pixel distance of one scroll step, shared by all four directions.
        scrollStep = webView.context.resources.getDimensionPixelSize(R.dimen.scroll_step)
        cursorRenderer = CursorRenderer()
    }

    /**
     * Returns true only when the page can still move in that direction and was scrolled by one
     * step; at an edge, or for UNDEFINED, it returns false. The WebView passed in must be a
     * TVWebView for the scroll casts to succeed.
     */
    override fun onScroll(direction: Direction): Boolean {
        when (direction) {
            Direction.UP -> {
                if (webView.canScrollVertically(-1)) {
                    (webView as TVWebView).scrollByOffset(0, -scrollStep)
                    return true
                }
            }
            Direction.DOWN -> {
                if (webView.canScrollVertically(1)) {
                    (webView as TVWebView).scrollByOffset(0, scrollStep)
                    return true
                }
            }
            Direction.LEFT -> {
                if (webView.canScrollHorizontally(-1)) {
                    (webView as TVWebView).scrollByOffset(-scrollStep, 0)
                    return true
                }
            }
            Direction.RIGHT -> {
                if (webView.canScrollHorizontally(1)) {
                    (webView as TVWebView).scrollByOffset(scrollStep, 0)
                    return true
                }
            }
            Direction.UNDEFINED -> {}
        }
        return false
    }

    override fun onCursorMoved(cursorPosition: CursorPosition) {
        // Hands the new coordinates to the renderer along with the WebView it draws over.
        cursorRenderer.onCursorMoved(cursorPosition.x, cursorPosition.y, webView)
    }

    override fun onKey(keyCode: Int, event: KeyEvent) {
        webView.dispatchKeyEvent(event)
    }

    override fun onButton(keyCode: Int) {
        Timber.w("onButtonPressed %s", keyCode)
        if (handleCustomButton(keyCode)) return
        // Play/pause navigates forward, and rewind and fast forward zoom out and in. Home and end
        // jump to the top or bottom through pageUp(true) and pageDown(true). Any other key code is
        // ignored.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> webView.goBack()
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> webView.goForward()
            KeyEvent.KEYCODE_MEDIA_REWIND -> webView.zoomOut()
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> webView.zoomIn()
            KeyEvent.KEYCODE_PAGE_UP -> webView.pageUp(false)
            KeyEvent.KEYCODE_PAGE_DOWN -> webView.pageDown(false)
            KeyEvent.KEYCODE_MOVE_HOME -> webView.pageUp(true)
            KeyEvent.KEYCODE_MOVE_END -> webView.pageDown(true)
        }
    }

    /** Lets a subclass consume a key before the default WebView actions; returns true if handled. */
    abstract fun handleCustomButton(keyCode: Int): Boolean
    override fun onTouchEvent(event: MotionEvent) {
        webView.dispatchTouchEvent(event)
    }
}
