/* Stand-in for the Fetch library's download record and error (see Fetch.kt). */
package com.tonyodev.fetch2

data class Download(val id: Int, val url: String, val file: String, var downloaded: Long = 0, var total: Long = -1) {
    /** Percent done, or -1 while the size is unknown. */
    val progress: Int get() = if (total > 0) (downloaded * 100 / total).toInt() else -1
}

/** What went wrong: an HTTP status code, or one of the codes below; [throwable] is the cause. */
class Error(val value: Int, val throwable: Throwable?) {
    override fun toString() = "Error($value, $throwable)"

    companion object {
        const val CONNECTION_ERROR = -1
        const val REQUEST_WITH_FILE_PATH_ALREADY_EXIST = -2
        const val REQUEST_NOT_VALID = -3
        /** The target file could not be written. */
        const val WRITE_FAILED = 1001
    }
}
