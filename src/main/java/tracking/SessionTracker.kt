/*
 * The count lives in the default shared preferences: track adds one to it and sessionCount reads
 * it.
 */
package tracking

import android.content.Context
import androidx.preference.PreferenceManager

/** Counts the app's sessions. */
object SessionTracker {
    private const val KEY = "session_count"

    @JvmStatic
    fun track(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Reads the stored count, which is 0 when none is stored yet, and writes it plus one, so
        // the first call stores 1. apply writes to disk asynchronously.
        prefs.edit().putInt(KEY, sessionCount(context) + 1).apply()
    }

    @JvmStatic
    fun sessionCount(context: Context): Int = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0)
}
