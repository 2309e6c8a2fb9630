/*
 * Hosts the app's main screen: it picks a TV or non-TV layout at creation, sends every navigation
 * request through one NavController, and passes key and back events to the current content
 * fragment. Many methods check TvDetector.isTv first, so the two device types take different
 * paths. On TV there is a side navigation fragment and a fullscreen mode. On non-TV, HOME is shown
 * as BROWSER and the home URL opens on the first resume. Startup runs through onCreate (layout),
 * onPostCreate (config fetch, permission request, ad start, listener wiring) and onResume, and
 * onPause saves favorites.
 */
package com.dalvebex.apk2tv.ui.main

import admanager.AdManager
import ads.AdPolicy
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import base.BackButtonAwareFragment
import base.BaseFragment
import billing.IapHelper
import com.dalvebex.apk2tv.R
import com.dalvebex.apk2tv.ui.browser.BaseBrowserFragment
import com.dalvebex.apk2tv.ui.navigation.NavigationDestination
import com.dalvebex.apk2tv.ui.navigation.NavigationFragmentTV
import device.NavigationUtils
import device.TvDetector
import app.download.dialog.TvModeDialogHelper
import app.tv.TvModeSwitcher
import app.favorite.FavoritesStore
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import app.monetization.AdSelector
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import app.permission.PermissionCallback
import app.permission.PermissionHelper
import startup.AppInitializer
import tracking.SessionTracker
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.home.HomeUrlProvider
import util.KeyboardUtils
import util.PaddingHelper
import app.util.StringUtils
import app.ui.window.BooleanSupplierAdapter
import app.ui.window.WindowInsetsHelper

/**
 * iapHelper is used in onCreate and favStore in onPause, so both injected fields must be set
 * before those callbacks run.
 */
class MainActivity : BaseActivity() {

    @Inject
    lateinit var favStore: FavoritesStore

    @Inject
    lateinit var homeUrlProvider: HomeUrlProvider

    @Inject
    lateinit var iapHelper: IapHelper

    @Inject
    lateinit var monetizationManager: AdSelector

    /**
     * True while a TV mode dialog opened from dispatchKeyEvent is showing. Its dismiss listener
     * clears it, so further D-pad presses don't open more dialogs.
     */
    private var dialogShowing = false

    /**
     * Changed only on TV, by setFullscreen, and read through isFullscreen.
     */
    private var fullscreen = false

    /** Whether the layout was made for TV; a switch in the settings is taken on return. */
    private var tvLayout = false

    /** Whether the first resume has opened the home URL (non-TV). */
    private var homeOpened = false

    /**
     * clearPadding and restorePadding on this helper are paired in setFullscreen, so one helper
     * instance must serve both calls.
     */
    private val insetsHelper = PaddingHelper()
    /**
     * Lazy because the nav host fragment exists only after setContentView in onCreate. Before
     * that, findFragmentById gives null and the cast would throw.
     */
    private val navController: NavController by lazy { createNavController() }
    /**
     * Every NavigationDestination id counts as top level. So on non-TV, navigating up from any of
     * them goes to the drawer layout instead of popping, and the fallback listener reports that
     * nothing was handled.
     */
    private val appBarConfiguration: AppBarConfiguration by lazy { createAppBarConfiguration() }
    /**
     * Built on first use in onPostCreate, with a ToastCallback bound to this activity.
     */
    private val adManager: AdManager by lazy { createAdManager() }
    /**
     * When set, it gets the first press of each key before normal dispatch. When null, dispatch is
     * standard.
     */
    private var keyEventHandler: KeyEventHandler? = null

    val favoritesStore: FavoritesStore get() = favStore

    private fun createAdManager(): AdManager = AdManager(this, ToastCallback(this))

    private fun createAppBarConfiguration(): AppBarConfiguration =
        AppBarConfiguration.Builder(NavigationDestination.values().map { it.destinationId }.toSet())
            .setOpenableLayout(findViewById<DrawerLayout>(R.id.drawer_layout))
            .setFallbackOnNavigateUpListener(BooleanSupplierAdapter { false })
            .build()

    private fun createNavController(): NavController =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main) as NavHostFragment).navController

    /**
     * If normalizeUrl returns null, navigation happens without arguments. On TV this goes to
     * BROWSER. Otherwise it goes to HOME, which navigateTo turns into BROWSER, so both device
     * types end up in the browser.
     */
    fun openInBrowser(url: String) {
        val initUrl = StringUtils.normalizeUrl(url, true)
        Logger.sink.log("go to browser: %s", url)
        if (TvDetector.isTv(this)) {
            val args = if (initUrl != null) BaseBrowserFragment.createArguments(initUrl) else null
            navigateTo(NavigationDestination.BROWSER, args)
        } else {
            val args = if (initUrl != null) BaseBrowserFragment.createArguments(initUrl) else null
            navigateTo(NavigationDestination.HOME, args)
        }
    }

    fun openFavorites() {
        navigateTo(NavigationDestination.FAVORITES)
    }

    val isFullscreen: Boolean get() = fullscreen

    /**
     * TV only: shows the side navigation and moves focus to its first item. On non-TV it returns
     * at once.
     */
    fun resetNavigation() {
        if (!TvDetector.isTv(this)) return
        setNavigationVisible(true)
        findNavigationFragment()?.focusFirstItem()
    }

    /**
     * TV only: hides the toolbar and removes the main fragment's padding. Turning fullscreen off
     * shows the toolbar again and restores the padding through the same helper.
     */
    fun setFullscreen(fullscreen: Boolean) {
        if (!TvDetector.isTv(this)) return
        this.fullscreen = fullscreen

        findViewById<View>(R.id.toolbar)?.visibility =
            if (fullscreen) View.GONE else View.VISIBLE

        findViewById<View>(R.id.main_fragment)?.let { main ->
            if (fullscreen) {
                insetsHelper.clearPadding(main)
                // Sets every side to zero in addition to the helper's clearPadding.
                main.setPadding(0, 0, 0, 0)
            } else {
                insetsHelper.restorePadding(main)
            }
        }
    }

    /** Returns the current content fragment within the nav host.  */
    private val currentFragment: Fragment?
        get() {
            val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_content_main)
            // Takes the first child of the nav host's fragment manager as the shown destination
            // fragment. It is null when the host can't be found.
            return host?.childFragmentManager?.fragments?.get(0)
        }

    /**
     * Will always be null on non-TV
     */
    private fun findNavigationFragment(): NavigationFragmentTV? =
        if (TvDetector.isTv(this))
            /**
             * Uses a nullable cast, so a missing nav_fragment gives null rather than an exception.
             */
            supportFragmentManager.findFragmentById(R.id.nav_fragment) as NavigationFragmentTV?
        else null

    /**
     * Passes first key presses to [keyEventHandler] when one is set.
     * On non-TV devices a D-pad key shows the TV mode dialog.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        Logger.sink.log("key event! %s", event)

        // On a non-TV device, any D-pad direction offers TV mode. If create returns null, the flag
        // stays false, so the next D-pad press tries again.
        if (!TvDetector.isTv(this) && !dialogShowing) { // prevent multiple dialogs from appearing
            when (event.keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_UP -> {
                    val dialog = TvModeDialogHelper.create(this)
                    dialogShowing = dialog != null
                    dialog?.setOnDismissListener { dialogInterface -> onDialogDismissed(dialogInterface) }
                }
            }
        }

        // With no handler, dispatch is the default one. With a handler, only events with
        // repeatCount 0 reach the handler and then super. Repeats return false. For example,
        // holding DPAD_DOWN gives one handled press, then false for each repeat.
        val handler = keyEventHandler ?: return super.dispatchKeyEvent(event)
        if (event.repeatCount == 0) {
            if (handler.handleKeyEvent(event)) return true
            if (super.dispatchKeyEvent(event)) return true
        }
        return false
    }

    /**
     * Lets the next D-pad press on non-TV open the dialog again.
     */
    private fun onDialogDismissed(dialogInterface: DialogInterface) {
        dialogShowing = false
    }

    fun setKeyEventHandler(keyEventHandler: KeyEventHandler?) {
        this.keyEventHandler = keyEventHandler
    }

    fun setNavigationVisible(visible: Boolean) {
        if (!TvDetector.isTv(this)) return
        findNavigationFragment()?.setNavVisible(visible)
    }

    private fun closeDrawer() {
        findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START)
    }

    /**
     * A BackButtonAwareFragment that returns true consumes back. If it returns false, or the
     * fragment is of any other kind, default handling runs.
     */
    override fun onBackPressed() {
        val frag = currentFragment
        if (frag is BackButtonAwareFragment) {
            if (!frag.onBackPressed()) super.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * AppInitializer and the status bar are set up before super.onCreate. tvLayout records the
     * device type the layout was built for, so onResume can detect a later change.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        AppInitializer.attach(this)
        WindowInsetsHelper.configureStatusBar(this)
        super.onCreate(savedInstanceState)

        iapHelper.setup(this)

        tvLayout = TvDetector.isTv(this)
        setContentView(if (tvLayout) R.layout.activity_tv_browser_main else R.layout.activity_bb_browser_main)

        WindowInsetsHelper.handleWindowInsets(this)

        // When ads aren't allowed, HOME (BROWSER on non-TV) is pushed with popUpTo itself
        // inclusive. This replaces any existing entry for it, and the drawer is closed.
        if (!AdPolicy.isAdAllowed(this)) {
            navigateTo(NavigationDestination.HOME, popToRoot = true)
        }
    }

    /**
     * Returns true only when the current fragment is a BaseFragment and its handleKey accepts the
     * code. In every other case the default onKeyDown result is returned.
     */
    override fun onKeyDown(
        keyCode: Int, event: KeyEvent
    ): Boolean {
        Logger.sink.log("OnKeyDown: %s", event.toString())
        val fragment: Fragment? = currentFragment
        if (fragment is BaseFragment) {
            if (!fragment.handleKey(keyCode)) {
                return super.onKeyDown(keyCode, event)
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onPause() {
        KeyboardUtils.hideKeyboard(this)
        // Favorites are saved each time the activity leaves the foreground, before super.onPause.
        favStore.save()
        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The fetch runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            monetizationManager.fetchConfig()
        }
        // When request returns true, the ad manager starts at once. Otherwise it starts from the
        // callback, on grant or on denial alike, so the user's answer doesn't decide whether ads
        // start.
        if (PermissionHelper.request(
                this,
                object : PermissionCallback {
                    override fun onGranted() {
                        adManager.start()
                    }

                    override fun onDenied() {
                        adManager.start()
                    }
                })
        )
            adManager.start()
        SessionTracker.track(this)
        // On TV the navigation fragment listens for destination changes. On non-TV
        // findNavigationFragment gives null and nothing is added.
        findNavigationFragment()?.let { navController.addOnDestinationChangedListener(it) }
        // Shows the side navigation unless the browser is the current fragment. On non-TV the call
        // returns at once.
        if (currentFragment !is BaseBrowserFragment<*>) setNavigationVisible(true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The result is handed to PermissionHelper before the default handling.
        PermissionHelper.handleResult(requestCode, permissions, grantResults, this)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        iapHelper.resume(this)
        // If the device type no longer matches the built layout, switchToTvMode runs and the rest
        // of onResume is skipped.
        if (tvLayout != TvDetector.isTv(this)) return TvModeSwitcher.switchToTvMode(this)
        if (!TvDetector.isTv(this) && !homeOpened) {
            // Runs on the first resume only, so on non-TV a return to the foreground keeps the
            // page that was open.
            homeOpened = true
            // Opening the home URL goes through openInBrowser, so it is normalized and ends on
            // BROWSER.
            val startUrl = homeUrlProvider.homeUrl()
            openInBrowser(startUrl)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // TV keeps default up handling. Non-TV tries NavigationUI with the drawer configuration,
        // then falls back to super.
        if (TvDetector.isTv(this)) {
            return super.onSupportNavigateUp()
        }
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    /**
     * Navigates to [navDestination]; on non-TV devices HOME is shown as BROWSER.
     * Closes the drawer layout afterwards.
     */
    fun navigateTo(
        navDestination: NavigationDestination?,
        args: Bundle? = null,
        popToRoot: Boolean = false
    ) {
        var destination = navDestination
        // On non-TV, HOME is remapped to BROWSER, so both requests land on the same destination
        // id.
        if (!TvDetector.isTv(this)) {
            if (destination === NavigationDestination.HOME) {
                destination = NavigationDestination.BROWSER
            }
        }

        destination?.let { destId ->
            val destinationId = destId.destinationId
            // Checked before any navigation, so it describes the back stack as it was when called.
            val alreadyOpen = NavigationUtils.isCurrentDestination(navController, destinationId)
            if (popToRoot) {
                // popUpTo the destination, inclusive, removes its existing entry and everything
                // above it, then pushes a fresh entry with args.
                navController.navigate(destinationId, args, NavOptions.Builder().setPopUpTo(destinationId, true).build())
            } else if (alreadyOpen) {
                // Same destination: go back to it, or replace it when new arguments are given
                if (args == null) {
                    // Pops back to the existing entry and keeps it (inclusive is false), so its
                    // old arguments stay.
                    navController.popBackStack(destinationId, false)
                } else {
                    navController.navigate(destinationId, args, NavOptions.Builder().setPopUpTo(destinationId, true).build())
                }
            } else {
                // A new destination is pushed on top of the back stack.
                navController.navigate(destinationId, args)
            }
        }
        // Runs even when the destination is null, so the drawer closes on every call.
        closeDrawer()
    }

    /**
     * Ad callback that ignores clearing and shows an attribution toast.
     */
    private class ToastCallback(private val activity: MainActivity) : AdManager.AdCallback {
        override fun onCleared() {
            // Do nothing
        }

        override fun onCountChanged(integer: Int) {
            // A count of zero or less shows nothing. For example, 3 shows the toast and 0 doesn't.
            if (integer > 0) Toast.makeText(activity, R.string.attribution_ready, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Set through setKeyEventHandler and consulted in dispatchKeyEvent before default dispatch.
     */
    interface KeyEventHandler {
        /** Return true if the event was consumed by the implementing class.  */
        fun handleKeyEvent(event: KeyEvent): Boolean
    }
}
