/*
 * The two answers to a storage permission request, reported by PermissionHelper.
 */
package app.permission

interface PermissionCallback {
    fun onGranted()
    fun onDenied()
}
