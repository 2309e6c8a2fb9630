package app.home

import android.content.Context
import androidx.preference.PreferenceManager
import com.dalvebex.apk2tv.R

/** The home page: the setting, or the app's default. */
class HomeUrlProvider(private val context: Context) {
    fun homeUrl(): String = PreferenceManager.getDefaultSharedPreferences(context)
        .getString(KEY, null)?.takeIf { it.isNotBlank() } ?: context.getString(R.string.default_home_url)

    companion object {
        const val KEY = "home_url"
    }
}
