/*
 * Runs the browser screen for TV remotes on top of FragmentBrowserTvBinding. The WebClient
 * callbacks pass focus between the page and the top bar, except in fullscreen. They open the menu
 * dialog on the menu key or on any scroll, and copy the page URL into the input field. The menu
 * dialog's actions change and save text zoom in steps of 20 within 40..300, add favorites, clear
 * history, reload, toggle fullscreen or JavaScript, and show a banner. onResume registers the
 * fragment as the activity's key handler and onDestroyView removes it, so key events reach
 * dispatchKey from resume until the view is destroyed.
 */
package com.dalvebex.apk2tv.ui.browser

import window.LayoutVisibility
import window.WindowFocusHelper
import app.favorite.Favorite
import app.permission.InstallPermissions
import tv.BaseTvBrowserFragment
import tv.TvFocusHelper
import tv.UrlTracker
import app.dialog.DialogFactory
import util.ContextUtils
import util.PaddingHelper
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cursor.Direction
import app.cursor.WebClient
import app.ui.dialog.BrowserMenuDialog
import com.dalvebex.apk2tv.R
import com.dalvebex.apk2tv.ui.main.MainActivity
import com.dalvebex.apk2tv.databinding.FragmentBrowserTvBinding
import app.favorite.FavoritesStore
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import logging.Logger

class BrowserFragmentTV : BaseTvBrowserFragment<FragmentBrowserTvBinding>(),
    MainActivity.KeyEventHandler {
    /**
     * Read by onDirection to keep focus inside the page while the top bar is hidden.
     */
    private var isFullscreen = false
    /**
     * Used in pairs: clearPadding on entering fullscreen and restorePadding on leaving it.
     */
    private var fullscreenHelper = PaddingHelper()

    @Inject
    lateinit var favoritesStore: FavoritesStore
    private val urlTracker = UrlTracker()

    override val webClient: WebClient = object : WebClient {
            override fun onScroll(scrollX: Float, scrollY: Float) {
                // Any scroll reported by the cursor opens the menu dialog.
                showMenuDialog()
            }

            override fun onDirection(direction: Direction) {
                // Moving up or left, when the direction is not at an edge, hands focus out of the
                // page; fullscreen returns early because the top bar is hidden then.
                if (direction == Direction.UP && !direction.isAtEdge) {
                    if (isFullscreen) {
                        return
                    }
                    Logger.d("Releasing focus up")
                    // Window focus is turned back on first, undoing what onFocusLock disabled.
                    WindowFocusHelper.setFocusEnabled(activity, true)
                    binding?.let { TvFocusHelper.releaseFocus(it) }
                    binding?.let { TvFocusHelper.moveFocus(it, View.FOCUS_UP) }
                } else if (direction == Direction.LEFT && !direction.isAtEdge) {
                    if (isFullscreen) {
                        return
                    }
                    Logger.d("Releasing focus left")
                    binding?.let { TvFocusHelper.releaseFocus(it) }
                    activity?.let { WindowFocusHelper.requestWindowFocus(it) }
                }
            }

            override fun onFocusLock() {
                Logger.d("Locking focus to overlay")
                // Disables window focus so the overlay keeps key input until a direction releases
                // it.
                WindowFocusHelper.setFocusEnabled(activity, focusEnabled = false)
                binding?.let { TvFocusHelper.lockFocus(it) }
            }

            override fun onKeyDown(keyCode: Int): Boolean {
                when (keyCode) {
                    KeyEvent.KEYCODE_MENU -> {
                        showMenuDialog()
                        return true
                    }

                    // Returning false after the sync lets the key carry on to its default
                    // handling; BACK below does the same.
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                        syncUrlToInput()
                        return false
                    }

                    KeyEvent.KEYCODE_ESCAPE -> {
                        // Lets the top bar's children take focus again before the window asks for
                        // focus.
                        binding?.layoutBrowserTop?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                        WindowFocusHelper.requestWindowFocus(activity)
                        return true
                    }

                    KeyEvent.KEYCODE_BACK -> {
                        syncUrlToInput()
                        return false
                    }
                }
                return false
            }

            override fun onPageStarted(url: String, favicon: Bitmap?) {
                binding?.let { TvFocusHelper.showUrl(it, url) }
            }

            override fun onUrlChanged(url: String) {
                // No binding means the view is gone, so there is no WebView to track the URL
                // against.
                if (binding == null) return
                urlTracker.track(url, binding!!.cursorwebview)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding lives on after a view is destroyed, so a recreated view reuses the same root
        // and WebView instead of inflating again.
        if (binding != null) {
            return binding!!.root
        }
        val newBinding = FragmentBrowserTvBinding.inflate(inflater, container, false)
        TvFocusHelper.setup(newBinding, ::showMenuDialog, ::handleLoadAction)
        // The saved text zoom is applied before the binding is published.
        newBinding.cursorwebview.webView.settings.textZoom =
            InstallPermissions.getTextZoom(context)
        binding = newBinding
        return binding!!.root
    }

    private fun toggleFullscreen() {
        // The flag and the window flag flip even without a view; padding and the top bar change
        // only while the view exists.
        isFullscreen = !isFullscreen
        WindowFocusHelper.setFullscreenFlag(activity, isFullscreen)
        if (view == null) {
            return
        }
        if (isFullscreen) {
            val binding = binding ?: return
            fullscreenHelper.clearPadding(binding.cursorwebview)
            // Padding is forced to zero after clearPadding, so the page fills the screen.
            binding.cursorwebview.setPadding(0, 0, 0, 0)
            LayoutVisibility.hide(binding.layoutBrowserTop)
        } else {
            val binding = binding ?: return
            fullscreenHelper.restorePadding(binding.cursorwebview)
            LayoutVisibility.show(binding.layoutBrowserTop)
        }
    }

    private fun showMessageBanner() {
        val dialog = DialogFactory.createImageDialog(
            requireContext(),
            R.string.dialog_banner,
            if (ContextUtils.isDarkTheme(context))
                R.drawable.site_explorer_blank_screen_dark
            else
                R.drawable.site_explorer_blank_screen_light
        )
        dialog.show()
    }

    fun showMenuDialog() {
        BrowserMenuDialog(requireActivity(), object : BrowserMenuDialog.BrowserMenuListener {
            override fun onFavoriteChosen(favorite: Favorite?) {
                favorite?.let { setUrl(it.url) }
            }

            override fun onFirstAction() {
                // Steps down by 20 with a floor of 40; for example 50 gives 30, which becomes 40.
                // Without a binding zoom is 0, so 40 is saved.
                val zoom = binding?.cursorwebview?.webView?.settings?.let { it.textZoom - 20 } ?: 0
                val newTextZoom = max(40, zoom)
                InstallPermissions.saveTextZoom(context, newTextZoom)
                binding?.cursorwebview?.webView?.settings?.textZoom = newTextZoom
            }

            override fun onSecondAction() {
                addCurrentPageToFavorites(favoritesStore)
            }

            override fun onThirdAction() {
                binding?.let { TvFocusHelper.clearHistory(it) }
            }

            override fun onFourthAction() {
                // Resets both the saved zoom and the live zoom to 100.
                InstallPermissions.saveTextZoom(context, 100)
                binding?.cursorwebview?.webView?.settings?.textZoom = 100
            }

            override fun onFifthAction() {
                binding?.let { TvFocusHelper.reload(it) }
            }

            override fun onSixthAction() {
                toggleFullscreen()
            }

            override fun onSeventhAction() {
                // Steps up by 20 with a cap of 300; for example 290 gives 310, which becomes 300.
                // Without a binding zoom is 0, which min keeps and saves.
                val zoom = binding?.cursorwebview?.webView?.settings?.let { it.textZoom + 20 } ?: 0
                val newTextZoom = min(300, zoom)
                InstallPermissions.saveTextZoom(context, newTextZoom)
                binding?.cursorwebview?.webView?.settings?.textZoom = newTextZoom
            }

            override fun onEighthAction() {
                toggleJavaScript()
            }

            override fun onNinthAction() {
                showMessageBanner()
            }
        })
            .show()
    }

    override fun onDestroyView() {
        // Leaves fullscreen so the window flag is cleared before the view goes away.
        if (isFullscreen) {
            toggleFullscreen()
        }
        // Unregisters the handler set in onResume so keys stop reaching this fragment's view.
        if (activity is MainActivity) {
            (activity as MainActivity?)!!.setKeyEventHandler(null)
        }
        super.onDestroyView()
    }

    override fun onKeyDown(keyCode: Int): Boolean {
        // Menu always opens the dialog here; every other key goes to the parent class.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenuDialog()
            return true
        }
        return super.onKeyDown(keyCode)
    }
    /* Lifecycle Management */
    /**
     * Registers this fragment for key events from the main activity.
     */
    override fun onResume() {
        super.onResume()
        if (activity is MainActivity) {
            (activity as MainActivity?)!!.setKeyEventHandler(this)
        }
    }

    override fun handleKeyEvent(event: KeyEvent): Boolean {
        // Reports handled only when a binding exists and dispatchKey consumed it.
        return binding?.let { TvFocusHelper.dispatchKey(it, event) } == true
    }
}
