package app.tv

import android.app.Activity
import android.content.Intent

object TvModeSwitcher {
    /**
     * Starts the activity afresh in a new task, without the old mode's saved screens, so that it
     * takes the layout of the stored mode (TV or phone).
     */
    @JvmStatic
    fun switchToTvMode(activity: Activity) {
        activity.startActivity(
            Intent(activity, activity.javaClass)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
