package app.util

import android.util.Patterns
import android.webkit.URLUtil

object StringUtils {
    /** Trims the URL and gives it a scheme (https, or http when [https] is false) if it has none. */
    @JvmStatic
    fun normalizeUrl(url: String, https: Boolean): String {
        val trimmed = url.trim()
        if (trimmed.contains("://") || trimmed.startsWith("about:") || trimmed.startsWith("javascript:")) return trimmed
        return (if (https) "https://" else "http://") + trimmed
    }

    /** An http(s) URL with a host that the web URL pattern accepts. */
    @JvmStatic
    fun isValidUrl(url: String?): Boolean =
        url != null && URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches()
}
