/*
 * Hands a non-null URL to MainActivity.openInBrowser; any other activity does nothing.
 */
package app.browser

import android.app.Activity
import com.dalvebex.apk2tv.ui.main.MainActivity

object InAppBrowser {
    @JvmStatic
    fun open(activity: Activity, url: String?) {
        if (url != null) (activity as? MainActivity)?.openInBrowser(url)
    }
}
