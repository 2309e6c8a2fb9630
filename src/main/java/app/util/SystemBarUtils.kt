package app.util

import android.app.Activity
import android.os.Build
import device.TvDetector

object SystemBarUtils {
    @JvmStatic fun supportsEdgeToEdge(activity: Activity): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /** A TV shows no system bars to style. */
    @JvmStatic fun skipsSystemBarStyling(activity: Activity): Boolean = TvDetector.isTv(activity)
}
