/*
 * Stand-in for the in-app billing service, which is not rebuilt: no purchase can be made, so the
 * user is never premium. Only a test's own call to setPremiumForTest changes that.
 */
package billing

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting

class IapHelper {
    private var premium = false

    fun setup(activity: Activity) {}

    fun resume(activity: Activity) {}

    fun isPremium(context: Context): Boolean = premium

    @VisibleForTesting
    fun setPremiumForTest(value: Boolean) {
        premium = value
    }

    companion object {
        /** The key that the configuration request names this install by. */
        @JvmStatic
        fun requestKey(context: Context): String = context.packageName
    }
}
