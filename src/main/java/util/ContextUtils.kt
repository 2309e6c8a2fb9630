/*
 * Dark theme means the night bits of the configuration's UI mode are set to yes; a null context
 * gives false.
 */
package util

import android.content.Context
import android.content.res.Configuration

object ContextUtils {
    @JvmStatic
    fun isDarkTheme(context: Context?): Boolean =
        context != null && (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
