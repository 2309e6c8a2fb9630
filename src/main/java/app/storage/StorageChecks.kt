package app.storage

import android.app.Activity
import com.dalvebex.apk2tv.ui.main.MainActivity

object StorageChecks {
    /** Whether the browser shows the page over the whole screen, which the fullscreen entry toggles. */
    @JvmStatic
    fun isAvailable(activity: Activity): Boolean = (activity as? MainActivity)?.isFullscreen == true
}
