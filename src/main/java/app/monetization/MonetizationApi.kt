package app.monetization

import com.dalvebex.apk2tv.ads.MonetizationConfig
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/** The configuration server, whose address is the setting [MonetizationDefaults.KEY_SERVER]. */
interface MonetizationApi {
    @GET("monetization-config.json")
    fun getConfig(@Query("key") key: String): Call<MonetizationConfig>
}
