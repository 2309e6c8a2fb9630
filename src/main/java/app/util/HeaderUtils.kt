package app.util

import android.content.Context
import android.webkit.WebSettings

object HeaderUtils {
    /** The request's headers with the WebView's User-Agent added when none is given. */
    @JvmStatic
    fun buildHeaders(headers: MutableMap<String, String>, url: String, context: Context): MutableMap<String, String> {
        if (headers.keys.none { it.equals("User-Agent", ignoreCase = true) }) {
            headers["User-Agent"] = WebSettings.getDefaultUserAgent(context)
        }
        return headers
    }
}
