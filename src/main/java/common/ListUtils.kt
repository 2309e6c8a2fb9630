package common

object ListUtils {
    /** The element at [index], or null when the index is null or out of range. */
    @JvmStatic
    fun <T> getOrNull(list: List<T>, index: Int?): T? = index?.let { list.getOrNull(it) }
}
