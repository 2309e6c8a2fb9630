/*
 * Builds the app's single object graph when the process starts and hands its shared objects to the
 * screens. App creates AppGraph in onCreate and returns it as the Hilt component. AppGraph makes
 * its objects eagerly in dependency order, except the ad selector, which waits for first use.
 * inject() copies objects into the fields of the fragments that ask for them.
 */
package com.dalvebex.apk2tv

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.download.FetchListenerManager
import app.download2.DownloadStarter
import app.favorite.FavoritesParser
import app.favorite.FavoritesStore
import app.home.HomeUrlProvider
import app.mime.MimeTypeService
import app.monetization.AdSelector
import app.monetization.MonetizationApi
import app.monetization.MonetizationConfigRepository
import app.monetization.MonetizationDefaults
import billing.IapHelper
import com.dalvebex.apk2tv.ui.browser.BaseBrowserFragment
import com.dalvebex.apk2tv.ui.browser.BrowserFragment
import com.dalvebex.apk2tv.ui.browser.BrowserFragmentTV
import com.google.gson.Gson
import com.tonyodev.fetch2.Fetch
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The application: it creates the object graph that the activity and the screens are filled from. */
class App : Application(), GeneratedComponentManager<AppGraph> {
    /**
     * Set only in onCreate; reading it before then, for example from a content provider, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var graph: AppGraph

    override fun onCreate() {
        super.onCreate()
        graph = AppGraph(this)
    }

    override fun generatedComponent(): AppGraph = graph
}

/** The app's singletons. */
class AppGraph(private val context: Context) : GeneratedComponent, FragmentGetContextFix.FragmentGetContextFixEntryPoint {
    /**
     * One HTTP client is shared by Fetch, the MIME type probe and the Retrofit monetization API,
     * so they use one connection pool.
     */
    val okHttpClient = OkHttpClient()
    val favoritesStore = FavoritesStore(context)
    val favoritesParser = FavoritesParser()
    val homeUrlProvider = HomeUrlProvider(context)
    val iapHelper = IapHelper()
    val fetch = Fetch(okHttpClient)
    val fetchListenerManager = FetchListenerManager(fetch)
    val downloadStarter = DownloadStarter(MimeTypeService(okHttpClient), fetchListenerManager, fetch, context)
    /** Made when the activity first asks for it, so that it takes the server setting of that time. */
    val adSelector: AdSelector by lazy { MonetizationConfigRepository(context, monetizationApi(), iapHelper, Gson()) }

    /**
     * The server is read from the default preferences when the lazy ad selector is first built; a
     * later change of the setting does not reach that instance.
     */
    private fun monetizationApi(): MonetizationApi {
        val server = PreferenceManager.getDefaultSharedPreferences(context)
            .getString(MonetizationDefaults.KEY_SERVER, null) ?: MonetizationDefaults.DEFAULT_SERVER
        return Retrofit.Builder().baseUrl(server).client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(MonetizationApi::class.java)
    }

    override fun getDisableFragmentGetContextFix(): Set<Boolean> = emptySet()

    /** Fills the @Inject fields of a screen. */
    fun inject(fragment: Fragment) {
        // The checks are independent, so a fragment that is both a BaseBrowserFragment and one of
        // the two browser classes gets all three fields, while any other fragment gets none.
        if (fragment is BaseBrowserFragment<*>) {
            fragment.homeUrlProvider = homeUrlProvider
            fragment.downloadService = downloadStarter
        }
        if (fragment is BrowserFragment) fragment.favoritesStore = favoritesStore
        if (fragment is BrowserFragmentTV) fragment.favoritesStore = favoritesStore
    }
}
