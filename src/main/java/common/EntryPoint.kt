package common

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.favorite.FavoritesStore
import com.dalvebex.apk2tv.App
import com.dalvebex.apk2tv.R

/** The favourites as an activity reaches them: the store, and the screen that lists it. */
class EntryPoint private constructor(private val activity: Activity) {
    fun getStore(): FavoritesStore = (activity.application as App).graph.favoritesStore

    /** Shows the store's favourites again in the list on screen, if one is. */
    fun refresh() {
        val host = (activity as? FragmentActivity)?.supportFragmentManager
            ?.findFragmentById(R.id.nav_host_fragment_content_main) ?: return
        host.childFragmentManager.fragments.filterIsInstance<BaseListFragment>()
            .forEach { it.updateFavorites(getStore().getFavorites()) }
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity): EntryPoint = EntryPoint(activity)
    }
}
