package app.permission

import android.content.Context
import androidx.preference.PreferenceManager

/** The browser's stored choices: installing downloaded APKs, JavaScript, text zoom, TV mode. */
object InstallPermissions {
    const val KEY_INSTALL = "install_enabled"
    const val KEY_JAVASCRIPT = "javascript_enabled"
    const val KEY_TEXT_ZOOM = "text_zoom"
    const val KEY_TV_MODE = "tv_mode"

    private fun prefs(context: Context?) = PreferenceManager.getDefaultSharedPreferences(context!!)

    @JvmStatic fun canInstall(context: Context?): Boolean = prefs(context).getBoolean(KEY_INSTALL, true)

    @JvmStatic fun setInstallEnabled(context: Context?, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_INSTALL, enabled).apply()

    /** A finished APK is handed to the installer only while install is switched on. */
    @JvmStatic fun canRequestInstall(context: Context?): Boolean = canInstall(context)

    @JvmStatic fun hasInstallPermission(context: Context?): Boolean = canInstall(context)

    @JvmStatic fun isJavaScriptEnabled(context: Context?): Boolean = prefs(context).getBoolean(KEY_JAVASCRIPT, true)

    @JvmStatic fun setJavaScript(context: Context?, enabled: Boolean) =
        prefs(context).edit().putBoolean(KEY_JAVASCRIPT, enabled).apply()

    @JvmStatic fun getTextZoom(context: Context?): Int = prefs(context).getInt(KEY_TEXT_ZOOM, 100)

    @JvmStatic fun saveTextZoom(context: Context?, zoom: Int) = prefs(context).edit().putInt(KEY_TEXT_ZOOM, zoom).apply()

    @JvmStatic fun setTvMode(context: Context, enabled: Boolean) = prefs(context).edit().putBoolean(KEY_TV_MODE, enabled).apply()

    @JvmStatic fun isTvMode(context: Context): Boolean = prefs(context).getBoolean(KEY_TV_MODE, false)

    /** The folder of the shared storage that downloads and backups go to. */
    @JvmStatic fun getFolderName(context: Context?): String = android.os.Environment.DIRECTORY_DOWNLOADS
}
