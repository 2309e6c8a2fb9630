package tv

import android.view.View

/** Follows the page's URL: a new page takes the focus, so its cursor can be moved at once. */
class UrlTracker {
    private var lastUrl: String? = null

    fun track(url: String, page: View) {
        if (url == lastUrl) return
        lastUrl = url
        page.requestFocus()
    }
}
