package app.cursor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

/** Draws the cursor, and tells the page where it is. */
class CursorRenderer(context: Context? = null) {
    private val density = context?.resources?.displayMetrics?.density ?: 1f
    private val radius = 8 * density
    val padding: Float = radius
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
    }

    fun draw(canvas: Canvas, cursor: CursorPosition) {
        canvas.drawCircle(cursor.x, cursor.y, radius, fill)
        canvas.drawCircle(cursor.x, cursor.y, radius, ring)
    }

    /** Moves the page's pointer to the cursor, so hover effects follow it. */
    fun onCursorMoved(x: Float, y: Float, view: View) {
        val now = SystemClock.uptimeMillis()
        val event = MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, x, y, 0)
        view.dispatchGenericMotionEvent(event)
        event.recycle()
    }
}

/** The pressed look of the cursor while a click key is held. */
object CursorVisibility {
    @JvmStatic
    fun show(view: View, cursor: CursorPosition) {
        view.isPressed = true
        view.invalidate()
    }

    @JvmStatic
    fun hide(view: View) {
        view.isPressed = false
        view.invalidate()
    }
}
