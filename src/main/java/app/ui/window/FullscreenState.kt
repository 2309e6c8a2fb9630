package app.ui.window

import android.app.Activity
import com.dalvebex.apk2tv.ui.main.MainActivity

object FullscreenState {
    /** Whether the browser shows the page over the whole screen, which the fullscreen entry toggles. */
    @JvmStatic
    fun isFullscreen(activity: Activity): Boolean = (activity as? MainActivity)?.isFullscreen == true
}
