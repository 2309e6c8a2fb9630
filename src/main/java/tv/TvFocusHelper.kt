package tv

import android.view.KeyEvent
import android.view.ViewGroup
import base.BindingHelper
import com.dalvebex.apk2tv.databinding.FragmentBrowserTvBinding

/** Focus between the TV browser's top bar and its page. */
object TvFocusHelper {
    /** The top bar: its menu button shows the menu, and confirming the URL field loads it. */
    fun setup(binding: FragmentBrowserTvBinding, showMenu: () -> Unit, load: () -> Unit) {
        binding.btnMenu.setOnClickListener { showMenu() }
        BindingHelper.onConfirm(binding.urlInput, load)
    }

    /** Keys stay with the page's cursor: the top bar can't take focus. */
    fun lockFocus(binding: FragmentBrowserTvBinding) {
        binding.layoutBrowserTop.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    /** The top bar may take focus again. */
    fun releaseFocus(binding: FragmentBrowserTvBinding) {
        binding.layoutBrowserTop.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    /** Moves focus from the page to the top bar (up) or out of the browser. */
    fun moveFocus(binding: FragmentBrowserTvBinding, direction: Int) {
        binding.urlInput.requestFocus(direction)
    }

    fun showUrl(binding: FragmentBrowserTvBinding, url: String) {
        binding.urlInput.setText(url)
    }

    fun clearHistory(binding: FragmentBrowserTvBinding) = binding.cursorwebview.webView.clearHistory()

    fun reload(binding: FragmentBrowserTvBinding) = binding.cursorwebview.webView.reload()

    /**
     * While the page holds the focus lock, a key pressed with the focus elsewhere goes to the
     * page's cursor; true when the cursor used it.
     */
    fun dispatchKey(binding: FragmentBrowserTvBinding, event: KeyEvent): Boolean {
        val page = binding.cursorwebview
        val locked = binding.layoutBrowserTop.descendantFocusability == ViewGroup.FOCUS_BLOCK_DESCENDANTS
        if (!locked || page.hasFocus() || !page.isShown) return false
        return page.dispatchKeyEvent(event)
    }
}
