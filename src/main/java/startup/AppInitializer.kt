package startup

import android.app.Activity
import timber.log.Timber

/** Work done once before the first activity is created: the log. */
object AppInitializer {
    @JvmStatic
    fun attach(activity: Activity) {
        if (Timber.treeCount == 0) Timber.plant(Timber.DebugTree())
    }
}
