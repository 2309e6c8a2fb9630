package app.ui.util

import android.graphics.Color
import androidx.appcompat.widget.Toolbar

object ToolbarUtils {
    /** A screen's toolbar as a plain title bar on a TV: no navigation button and no menu. */
    @JvmStatic
    fun removeToolbar(toolbar: Toolbar) {
        toolbar.navigationIcon = null
        toolbar.menu.clear()
    }

    /** The TV's style of a screen's title bar. */
    @JvmStatic
    fun applyTo(toolbar: Toolbar) {
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setTitleTextColor(Color.WHITE)
    }
}
