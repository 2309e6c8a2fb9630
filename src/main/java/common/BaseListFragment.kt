package common

import app.favorite.Favorite
import app.favorite.FavoritesStore
import app.ui.nav.NavigationFragment
import com.dalvebex.apk2tv.ui.main.MainActivity

/** A screen that lists the favourites. */
abstract class BaseListFragment : NavigationFragment() {
    fun getStore(): FavoritesStore = EntryPoint.from(requireActivity()).getStore()

    abstract fun updateFavorites(favorites: ArrayList<Favorite>)

    /** Opens the favourite in the browser. */
    fun openFavorite(favorite: Favorite) {
        favorite.url?.let { (activity as MainActivity?)?.openInBrowser(it) }
    }
}
