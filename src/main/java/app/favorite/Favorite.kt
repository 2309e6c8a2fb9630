package app.favorite

/** A saved page: its name and URL. Two favourites are the same when both match. */
data class Favorite(var name: String, var url: String?) {
    var label: String? = null
}
