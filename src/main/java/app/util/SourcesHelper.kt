package app.util

import android.app.Activity
import com.dalvebex.apk2tv.R

object SourcesHelper {
    /** The hint shown beside a finished APK: installing it needs unknown sources allowed. */
    @JvmStatic
    fun getSourcesText(activity: Activity): String = activity.getString(R.string.download_sources_hint)
}
