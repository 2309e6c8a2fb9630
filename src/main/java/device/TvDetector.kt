package device

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import app.permission.InstallPermissions

/** A TV by the system's UI mode, or a phone switched to TV mode. */
object TvDetector {
    @JvmStatic
    fun isTv(context: Context): Boolean {
        val uiMode = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        return uiMode?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION || InstallPermissions.isTvMode(context)
    }
}
