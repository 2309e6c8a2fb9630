/*
 * Shows a browser screen on a cursor-driven WebView whose views come from one of two generated
 * bindings, told apart at runtime by type checks. A URL can arrive through arguments, setUrl or
 * the input field. Until the view exists it is kept in currentUrl; once the view exists it is
 * normalized and loaded. onViewCreated routes each intercepted resource through the download
 * starter, which either opens a download dialog or hands main-frame resources back to the WebView.
 * Subclasses supply the WebClient and call the protected navigation, favorites, JavaScript and
 * install helpers.
 */
package com.dalvebex.apk2tv.ui.browser

import app.permission.InstallPermissions
import app.home.HomeUrlProvider
import logging.Logger
import util.KeyboardUtils
import app.util.StringUtils
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import app.download.WebDownloadListener
import app.download.dialog.DownloadDialog
import app.download.dialog.UrlDialogLauncher
import app.download2.DownloadCallback
import app.download2.DownloadRequest
import app.download2.DownloadStarter
import app.ui.nav.NavigationFragment
import com.dalvebex.apk2tv.R
import com.dalvebex.apk2tv.ui.components.cursorwebview.CursorWebview
import kotlinx.coroutines.launch
import app.favorite.FavoritesStore
import com.dalvebex.apk2tv.databinding.FragmentBrowserBinding
import com.dalvebex.apk2tv.databinding.FragmentBrowserTvBinding
import app.cursor.WebClient
import app.favorite.Favorite
import javax.inject.Inject

private const val ARG_URL = "url"

/**
 * The binding type is open, but the accessors below only recognise FragmentBrowserBinding and
 * FragmentBrowserTvBinding.
 */
abstract class BaseBrowserFragment<ViewBindingType> : NavigationFragment() {
    protected var binding: ViewBindingType? = null


    private var currentUrl: String? = null
    /**
     * Set on the first view creation that has a URL, so a recreated view does not reload the
     * stored URL.
     */
    private var initialLoadDone = false
    @Inject
    lateinit var homeUrlProvider: HomeUrlProvider
    @Inject
    lateinit var downloadService: DownloadStarter

    // URL input of whichever binding is in use
    private val urlInput: EditText?
        get() = when (val b = binding) {
            is FragmentBrowserBinding -> b.urlInput
            is FragmentBrowserTvBinding -> b.urlInput
            else -> null
        }

    // region Browser objects
    private val webView: WebView
        get() = cursorWebview.webView
    abstract val webClient: WebClient
    /**
     * loadUrl stores the normalized URL, and the next line then replaces it with the raw argument;
     * a null URL loads nothing but still clears currentUrl.
     */
    fun setUrl(url: String?) {
        url?.let { loadUrl(it) }
        currentUrl = url
    }

    /**
     * Before the view exists the URL is only stored, and onViewCreated loads it later; with a
     * binding present it loads at once.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null) {
            args.getString(ARG_URL)?.let { url ->
                if (binding != null) {
                    loadUrl(url)
                } else {
                    currentUrl = url
                }
            }
        }
    }

    protected fun addCurrentPageToFavorites(
        favoritesStore: FavoritesStore,
        onAdded: (() -> Unit)? = null,
    ) {
        // A page that is already a favorite only gets a toast; otherwise the dialog opens and
        // onAdded runs after it confirms.
        val status = favoritesStore.isFavorite(webView.url)
        if (status) {
            Toast.makeText(activity, R.string.entry_exists, Toast.LENGTH_LONG).show()
        } else {
            // A page without a title is stored with an empty title.
            val favorite = Favorite(webView.title ?: "", webView.url)
            UrlDialogLauncher.showDialog(requireActivity(), favorite, favoritesStore, false) {
                Toast.makeText(requireContext(), R.string.favorite_added, Toast.LENGTH_SHORT).show()
                onAdded?.invoke()
            }
        }
    }

    /**
     * Any binding that is not a FragmentBrowserBinding is cast to the TV binding, so a null
     * binding throws here.
     */
    private val cursorWebview: CursorWebview
        get() = when (val b = binding) {
            is FragmentBrowserBinding -> b.cursorwebview
            else -> (b as FragmentBrowserTvBinding).cursorwebview
        }

    /* Lifecycle and Events */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both the listener and each resource callback lead to the download starter; the callbacks
        // decide between a download dialog and a normal load.
        cursorWebview.setResourceListener(requestHandler) { resource, isMainFrame ->
            lifecycleScope.launch {
                downloadService.downloadWithCallback(resource.url, resource.headers.orEmpty().toMutableMap(), object : DownloadCallback {
                    override fun onRequestReady(request: DownloadRequest) {
                        DownloadDialog.show(activity, request.url, request.id, false)
                            ?.let { dialog -> downloadService.handleRequest(request, dialog) }
                    }

                    override fun onMimeError(code: Int) {
                        Logger.e("MimeType call error: $code $currentUrl")
                        // Only main-frame resources are reloaded in the WebView; a failed
                        // subresource is just logged.
                        if (isMainFrame) loadUrl(resource.url)
                    }

                    override fun onDownloadStarted(uuid: String) {
                        DownloadDialog.show(activity, resource.url, uuid, false)
                    }

                    override fun onFallback() {
                        if (isMainFrame) loadUrl(resource.url)
                    }
                }, false)
            }
        }
        cursorWebview.setClient(webClient)
        // currentUrl may hold an argument URL or the home URL set in onAttach.
        if (!initialLoadDone) {
            currentUrl?.let { url ->
                Logger.d("Initially loading url $url")
                initialLoadDone = true
                loadUrl(url)
            }
        }
    }

    /**
     * Built when the fragment is constructed, so it already exists when onViewCreated passes it to
     * the cursor WebView.
     */
    private val requestHandler = WebDownloadListener { request ->
        DownloadDialog.show(activity, request.url, request.id, false)
            ?.let { dialog -> downloadService.handleRequest(request, dialog) }
    }

    protected fun goBack() {
        webView.goBack()
        syncUrlToInput()
    }

    protected fun goForward() {
        webView.goForward()
        syncUrlToInput()
    }

    /* Utility */
    protected fun handleLoadAction() {
        loadUrlFromInput()
        KeyboardUtils.hideKeyboard(activity)
    }

    protected fun loadUrlFromInput() {
        // When urlInput is null, the safe call gives null and toString turns it into the text
        // "null", which is then loaded.
        currentUrl = urlInput?.text.toString()
        loadUrl(currentUrl!!)
    }

    /**
     * Back is consumed only while the WebView has history; otherwise false lets the caller handle
     * it.
     */
    override fun onBackPressed(): Boolean = if (webView.canGoBack()) {
        goBack()
        true
    } else {
        false
    }

    protected fun loadUrl(url: String) {
        Logger.d("Loading url $url")
        currentUrl = StringUtils.normalizeUrl(url, true)
        webView.loadUrl(currentUrl!!)
    }

    protected fun setJavaScript(enabled: Boolean) {
        InstallPermissions.setJavaScript(activity, enabled)
        // The preference is saved every time, but the page reloads only when the setting really
        // changes; with no current URL it loads the home URL.
        if (webView.settings.javaScriptEnabled != enabled) {
            webView.settings.javaScriptEnabled = enabled
            webView.loadUrl(webView.url ?: homeUrlProvider.homeUrl())
        }
    }

    protected fun setInstallEnabled(enabled: Boolean) {
        InstallPermissions.setInstallEnabled(activity, enabled)
    }

    protected fun toggleJavaScript() {
        setJavaScript(!webView.settings.javaScriptEnabled)
    }

    protected fun syncUrlToInput() {
        // webView.url may be null, which then clears both currentUrl and the input field.
        currentUrl = webView.url
        urlInput?.setText(currentUrl)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps a URL that arrived by arguments before attach and falls back to the home URL
        // otherwise.
        if (currentUrl == null) {
            currentUrl = homeUrlProvider.homeUrl()
        }
    }

    companion object {
        /**
         * Uses the same key that setArguments reads.
         */
        fun createArguments(url: String) = bundleOf(ARG_URL to url)
    }
}
