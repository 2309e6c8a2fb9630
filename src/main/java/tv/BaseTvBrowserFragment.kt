package tv

import com.dalvebex.apk2tv.ui.browser.BaseBrowserFragment

/** The TV browser's base: a browser driven by keys, whose screen takes them in [onKeyDown]. */
abstract class BaseTvBrowserFragment<ViewBindingType> : BaseBrowserFragment<ViewBindingType>()
