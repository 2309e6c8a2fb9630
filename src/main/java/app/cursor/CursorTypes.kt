package app.cursor

import android.view.KeyEvent
import android.view.MotionEvent

/** The area the cursor may move in. */
class Boundaries(val left: Float, val right: Float, val top: Float, val bottom: Float)

/** Where the cursor is; the animator moves it to absolute positions. */
class CursorPosition(var x: Float, var y: Float) {
    fun moveX(x: Float) { this.x = x }
    fun moveY(y: Float) { this.y = y }

    fun hitBoundary(direction: Direction, limits: Boundaries): Boolean = when (direction) {
        Direction.LEFT -> x <= limits.left
        Direction.RIGHT -> x >= limits.right
        Direction.UP -> y <= limits.top
        Direction.DOWN -> y >= limits.bottom
        Direction.UNDEFINED -> false
    }
}

/**
 * A D-pad direction. [isAtEdge] is set on every key press and cleared when the release at the edge
 * of the page found nothing more to scroll.
 */
enum class Direction(val isHorizontal: Boolean) {
    UP(false), DOWN(false), LEFT(true), RIGHT(true), UNDEFINED(false);

    var isAtEdge = true

    companion object {
        @JvmStatic
        fun fromKeyCode(keyCode: Int): Direction = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> UP
            KeyEvent.KEYCODE_DPAD_DOWN -> DOWN
            KeyEvent.KEYCODE_DPAD_LEFT -> LEFT
            KeyEvent.KEYCODE_DPAD_RIGHT -> RIGHT
            else -> UNDEFINED
        }

        @JvmStatic
        fun recordKeyDown(keyCode: Int) {
            fromKeyCode(keyCode).isAtEdge = true
        }
    }
}

/** What the cursor overlay reports to the view under it. */
interface CursorHandler {
    fun onCursorMoved(cursorPosition: CursorPosition)
    fun onCursorIdle(cursorPosition: CursorPosition)
    fun onScroll(direction: Direction): Boolean
    fun onKey(keyCode: Int, event: KeyEvent)
    fun onButton(keyCode: Int)
    fun onTouchEvent(event: MotionEvent)
}

/** The press and release of the click keys. */
class ScrollHandler(private val onPress: () -> Unit, private val onRelease: () -> Unit) {
    fun press() = onPress()
    fun release() = onRelease()
}
