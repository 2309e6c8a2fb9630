package com.dalvebex.apk2tv.ui.navigation

import com.dalvebex.apk2tv.R

/**
 * The screens of the navigation graph. A destination's menu item (the side list, the drawer) has
 * the destination's own id, as Navigation's UI helpers expect.
 */
enum class NavigationDestination(val destinationId: Int, val titleRes: Int) {
    HOME(R.id.nav_home, R.string.nav_home),
    BROWSER(R.id.nav_browser, R.string.nav_browser),
    FAVORITES(R.id.nav_favorites, R.string.nav_favorites),
    FILES(R.id.nav_files, R.string.nav_files);

    val itemId: Int get() = destinationId
}
