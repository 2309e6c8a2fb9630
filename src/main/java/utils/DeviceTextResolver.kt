package utils

import android.content.Context
import device.TvDetector

/** A text, or on a TV its variant named with "_tv" when the app has one. */
object DeviceTextResolver {
    @JvmStatic
    fun resolve(context: Context, resId: Int): CharSequence {
        if (TvDetector.isTv(context)) {
            val res = context.resources
            val tvId = res.getIdentifier(res.getResourceEntryName(resId) + "_tv", "string", context.packageName)
            if (tvId != 0) return context.getText(tvId)
        }
        return context.getText(resId)
    }
}
