package app.favorite

import android.content.Context
import java.io.File

/**
 * The favourites, kept in memory and saved to a file in the plain text format of
 * [FavoritesParser].
 */
class FavoritesStore(context: Context) {
    private val file = File(context.filesDir, "favorites.txt")
    private val favorites = ArrayList<Favorite>()

    /** True while an import writes into the store. */
    var isLocked = false

    /** The hint on using an import URL is shown until the store has been saved once. */
    val showHint: Boolean get() = !file.exists()

    val isReadOnly: Boolean get() = file.exists() && !file.canWrite()

    init {
        if (file.exists()) favorites.addAll(FavoritesParser.read(file.readText()))
    }

    fun getFavorites(): ArrayList<Favorite> = favorites

    /** Adds the favourite unless one with the same URL is stored; false for a duplicate. */
    fun add(favorite: Favorite): Boolean {
        if (isFavorite(favorite.url)) return false
        favorites.add(favorite)
        return true
    }

    fun isFavorite(url: String?): Boolean = url != null && favorites.any { it.url == url }

    fun clear() = favorites.clear()

    fun save() {
        if (isReadOnly) return
        file.writeText(FavoritesParser.write(favorites))
    }
}
