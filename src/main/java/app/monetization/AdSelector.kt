package app.monetization

/** Chooses the kind of ad to show, from a configuration fetched from the server. */
interface AdSelector {
    fun chooseAdType(): AdType
    suspend fun fetchConfig()
}

enum class AdType { AD_BANNER, DONATIONS }
