/*
 * Opens the settings screen from any activity through an explicit intent to SettingsActivity.
 */
package navigation

import android.app.Activity
import android.content.Intent
import com.dalvebex.apk2tv.ui.settings.SettingsActivity

object ActivityNavigator {
    @JvmStatic
    fun openSettings(activity: Activity) {
        activity.startActivity(Intent(activity, SettingsActivity::class.java))
    }
}
