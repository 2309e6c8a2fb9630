package ads

import android.content.Context
import tracking.SessionTracker

/** Ads are shown from the second session on. */
object AdPolicy {
    @JvmStatic
    fun isAdAllowed(context: Context): Boolean = SessionTracker.sessionCount(context) > 0
}
