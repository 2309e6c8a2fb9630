/*
 * Hides the soft keyboard for an activity or a view, and measures how much of the window is
 * visible.
 */
package util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        // Uses the focused view, or else the window's decor view, and does nothing when the
        // activity is null.
        val view = activity?.currentFocus ?: activity?.window?.decorView ?: return
        hideKeyboard(activity, view)
    }

    @JvmStatic
    fun hideKeyboard(context: Context?, view: View) {
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The height that the window shows above the keyboard. */
    @JvmStatic
    fun getAvailableHeight(activity: Activity): Int {
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        // A zero height, as before layout, gives Int.MAX_VALUE instead of 0.
        return if (frame.height() > 0) frame.height() else Int.MAX_VALUE
    }
}
