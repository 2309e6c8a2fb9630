package app.util

/** MIME types that the browser shows as pages instead of downloading them. */
class MimeTypeFilter {
    companion object {
        private val PAGE_TYPES = setOf("text/html", "application/xhtml+xml")

        fun isExcluded(mimeType: String): Boolean =
            mimeType.substringBefore(';').trim().lowercase() in PAGE_TYPES
    }
}
