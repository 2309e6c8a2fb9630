package utils

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/** Reports where a touch on the cursor overlay is, so the cursor can follow it. */
class TouchHandler(context: Context, private val onPosition: (Float, Float) -> Unit) {
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true
    })

    fun onTouch(view: View, event: MotionEvent): Boolean {
        onPosition(event.x, event.y)
        return detector.onTouchEvent(event)
    }
}
