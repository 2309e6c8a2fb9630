package base

/** A screen that may consume the Back key: true when it did. */
interface BackButtonAwareFragment {
    fun onBackPressed(): Boolean
}
