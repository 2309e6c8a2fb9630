/*
 * Saved padding is kept per view, so several views can be cleared at the same time.
 */
package util

import android.view.View

/** Takes a view's padding away and gives it back. */
class PaddingHelper {
    private val saved = HashMap<View, IntArray>()

    fun clearPadding(view: View) {
        // A second clear before a restore overwrites the saved values with zeros, so the restore
        // then gives back 0, 0, 0, 0.
        saved[view] = intArrayOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        view.setPadding(0, 0, 0, 0)
    }

    fun restorePadding(view: View) {
        val padding = saved.remove(view) ?: return
        view.setPadding(padding[0], padding[1], padding[2], padding[3])
    }
}
