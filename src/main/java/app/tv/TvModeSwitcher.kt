package app.tv

import android.app.Activity

object TvModeSwitcher {
    /** Recreates the running activity, which then takes its TV layout. */
    @JvmStatic
    fun switchToTvMode(activity: Activity) = activity.recreate()
}
