package app.util

import android.content.Context
import android.os.Build
import device.TvDetector

object AppContextUtils {
    /** An Amazon device (Fire TV) or any TV. */
    @JvmStatic
    fun isAmazonOrTv(context: Context): Boolean =
        Build.MANUFACTURER.equals("Amazon", ignoreCase = true) || TvDetector.isTv(context)
}
