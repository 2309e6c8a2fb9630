package util

object AppConfig {
    /** Every link the page opens goes through the download check before it is shown. */
    val isInterceptEnabled = true
}
