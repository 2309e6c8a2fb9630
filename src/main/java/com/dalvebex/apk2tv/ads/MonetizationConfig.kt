package com.dalvebex.apk2tv.ads

import android.content.Context
import app.monetization.AdType

/** The relative weights of the ad types. */
class MonetizationConfig(val adBanner: Int, val donations: Int) {
    fun getProbability(context: Context, type: AdType): Int = when (type) {
        AdType.AD_BANNER -> adBanner
        AdType.DONATIONS -> donations
    }
}
