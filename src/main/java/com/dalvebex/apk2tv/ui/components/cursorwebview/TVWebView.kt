package com.dalvebex.apk2tv.ui.components.cursorwebview

import android.content.Context
import android.webkit.WebView

/** The browser's WebView; the cursor scrolls it by steps. */
class TVWebView(context: Context) : WebView(context) {
    fun scrollByOffset(dx: Int, dy: Int) = scrollBy(dx, dy)
}
