/*
 * requestStoragePermission keeps one pending callback and asks the system. handleResult, fed the
 * activity's permission result, clears that callback and calls onGranted or onDenied. A second
 * request before the answer replaces the first callback, which then hears nothing. request only
 * forwards to requestStoragePermission.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for the storage permission that downloads into the shared folder need (before Android 10).
 * A request returns true when nothing needs asking; otherwise the callback hears the answer through
 * [handleResult].
 */
object PermissionHelper {
    private const val REQUEST_STORAGE = 7
    private var pending: PermissionCallback? = null

    /**
     * On Android 10 and later this is true; below that, a null context gives false.
     */
    @JvmStatic
    fun hasStoragePermission(context: Context?): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || (context != null &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)

    @JvmStatic
    fun requestStoragePermission(activity: Activity, callback: PermissionCallback): Boolean {
        if (hasStoragePermission(activity)) return true
        pending = callback
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE)
        return false
    }

    @JvmStatic
    fun request(activity: Activity, callback: PermissionCallback): Boolean = requestStoragePermission(activity, callback)

    @JvmStatic
    fun handleResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, activity: Activity) {
        if (requestCode != REQUEST_STORAGE) return
        val callback = pending ?: return
        // Cleared before the call, so a repeated result for the same request reaches no callback.
        pending = null
        // An empty result array counts as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) callback.onGranted()
        else callback.onDenied()
    }
}
