package app.monetization

import com.dalvebex.apk2tv.ads.MonetizationConfig

object MonetizationDefaults {
    /** Setting: the base URL of the configuration server. */
    const val KEY_SERVER = "config_server_url"
    const val DEFAULT_SERVER = "http://localhost:8089/"

    /** Used while no configuration was stored, or when the stored one can't be read. */
    fun defaultConfig() = MonetizationConfig(adBanner = 100, donations = 0)
}
