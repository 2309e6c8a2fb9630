/*
 * A callback with one method, so a Kotlin lambda can implement it.
 */
package common

fun interface ActionCompleteListener {
    fun onActionComplete()
}
