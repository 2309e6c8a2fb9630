/*
 * Chooses between banner ads and donations using weights from a monetization config kept in shared
 * preferences. fetchConfig requests the config through Retrofit and stores a non-null body as Gson
 * JSON under "config_v2". chooseAdType reads that entry again on every call and falls back to
 * MonetizationDefaults when it is missing or unparseable. The two methods share state only through
 * those preferences.
 */
package app.monetization

import android.content.Context
import billing.IapHelper
import com.google.gson.Gson
import com.dalvebex.apk2tv.ads.MonetizationConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.random.Random

/**
 * Fetches and caches the monetization configuration, and implements
 * the weighted choice between ad types.
 */
class MonetizationConfigRepository(
    private val context: Context,
    private val service: MonetizationApi,
    private val iapHelper: IapHelper,
    private val gson: Gson
) : AdSelector {

    /**
     * Picks probabilistically between AdBanner and Donations based on the configured probabilities.
     */
    override fun chooseAdType(): AdType {
        val cfg = loadConfig()
        val isPremium = iapHelper.isPremium(context)
        val adBlockProbability = cfg.getProbability(context, AdType.DONATIONS)
        val adSenseProbability = cfg.getProbability(context, AdType.AD_BANNER)
        // Non-premium users, or a zero DONATIONS weight, always get AD_BANNER; the weighted draw
        // runs only for premium users with both weights nonzero.
        return if (adBlockProbability == 0 || !isPremium) {
            AdType.AD_BANNER
        } else if (adSenseProbability== 0) {
            AdType.DONATIONS
        } else {
            // With AD_BANNER 3 and DONATIONS 1, idx is drawn from 0 to 3: 0 to 2 give AD_BANNER
            // and 3 gives DONATIONS, a 3-in-4 chance for banners.
            val idx = Random.nextInt(0, adBlockProbability + adSenseProbability)
            if (idx < adSenseProbability)
                AdType.AD_BANNER
            else
                AdType.DONATIONS
        }
    }

    /**
     * Calls the config service asynchronously and stores the received config.
     */
    override suspend fun fetchConfig() {
        withContext(Dispatchers.IO) {
            val call = service.getConfig(IapHelper.requestKey(context))
            // enqueue returns at once and runs the callback later, so fetchConfig can return
            // before any config is saved.
            call.enqueue(object : Callback<MonetizationConfig> {
                override fun onResponse(
                    call: Call<MonetizationConfig>,
                    response: Response<MonetizationConfig>
                ) {
                    val config = response.body()
                    if (config != null) {
                        saveConfig(config, context)
                    } else {
                        Logger.log("Received null config")
                    }
                }

                override fun onFailure(call: Call<MonetizationConfig>, t: Throwable) {
                    Logger.log("monetization config call failed")
                    Logger.logError(t)
                }
            })
        }
    }

    private fun loadConfig(): MonetizationConfig {
        val prefs = context.getSharedPreferences("monetization_prefs", Context.MODE_PRIVATE)
        val raw = prefs.getString("config_v2", null) ?: return MonetizationDefaults.defaultConfig()
        return try {
            gson.fromJson(raw, MonetizationConfig::class.java)
        } catch (t: Throwable) {
            MonetizationDefaults.defaultConfig()
        }
    }

    private fun saveConfig(config: MonetizationConfig, context: Context) {
        val prefs = context.getSharedPreferences("monetization_prefs", Context.MODE_PRIVATE)
        prefs.edit().putString("config_v2", gson.toJson(config)).apply()
    }
}
