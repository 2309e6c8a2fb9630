/*
 * Hides a view with GONE, so it takes no space, or shows it again.
 */
package window

import android.view.View

object LayoutVisibility {
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    fun show(view: View) {
        view.visibility = View.VISIBLE
    }
}
