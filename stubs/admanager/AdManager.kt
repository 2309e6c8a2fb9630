/*
 * Stand-in for the ad service, which is not rebuilt: it loads no ad from a network. Started, it
 * clears and then reports one placeholder ad ready through its callback.
 */
package admanager

import android.app.Activity

class AdManager(private val activity: Activity, private val callback: AdCallback) {
    fun start() {
        callback.onCleared()
        callback.onCountChanged(1)
    }

    interface AdCallback {
        fun onCleared()
        fun onCountChanged(integer: Int)
    }
}
