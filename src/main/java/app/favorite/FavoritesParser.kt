package app.favorite

import android.content.Context
import android.net.Uri
import app.util.StringUtils
import java.io.File

/**
 * Reads favourites from the plain text format that backup and share write: one favourite a line,
 * its name, a tab and its URL (a line with a URL alone takes the URL as its name).
 */
class FavoritesParser {

    /** Imports the file into the store; the callback gets whether any was added and the counts. */
    fun parseFile(file: File?, store: FavoritesStore, callback: (Boolean, Int, Int) -> Unit) {
        import(file?.takeIf { it.exists() }?.readText(), store, callback)
    }

    fun parseUri(context: Context, uri: Uri, store: FavoritesStore, callback: (Boolean, Int, Int) -> Unit) {
        val text = runCatching {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
        }.getOrNull()
        import(text, store, callback)
    }

    private fun import(text: String?, store: FavoritesStore, callback: (Boolean, Int, Int) -> Unit) {
        var imported = 0
        var skipped = 0
        store.isLocked = true
        for (favorite in read(text ?: "")) {
            if (store.add(favorite)) imported++ else skipped++
        }
        store.isLocked = false
        callback(imported > 0, imported, skipped)
    }

    companion object {
        fun read(text: String): List<Favorite> = text.lines().mapNotNull { line ->
            val parts = line.trim().split('\t')
            val url = parts.last().trim()
            if (!StringUtils.isValidUrl(url)) null
            else Favorite(if (parts.size > 1) parts[0].trim() else url, url)
        }

        fun write(favorites: List<Favorite>): String =
            favorites.joinToString("") { "${it.name}\t${it.url}\n" }
    }
}
