/*
 * Reads the compact-list setting from the default shared preferences, and starts a support action
 * mode for an activity.
 */
package util

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.preference.PreferenceManager

/** The list settings, and the contextual mode of the lists. */
class PreferencesHelper private constructor(private val context: Context) {
    /**
     * False until the setting is stored.
     */
    fun isCompact(): Boolean = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_COMPACT, false)

    companion object {
        const val KEY_COMPACT = "compact_list"

        // A null context fails here with a NullPointerException.
        @JvmStatic fun from(context: Context?): PreferencesHelper = PreferencesHelper(context!!)

        @JvmStatic
        fun startActionMode(activity: Activity, callback: ActionMode.Callback): ActionMode? =
            (activity as AppCompatActivity).startSupportActionMode(callback)
    }
}
