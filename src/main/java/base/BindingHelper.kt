package base

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import com.dalvebex.apk2tv.databinding.FragmentBrowserBinding

object BindingHelper {
    /** Confirming the URL field (the keyboard's Go, or Enter) runs [onLoad]. */
    @JvmStatic
    fun setOnLoad(binding: FragmentBrowserBinding, onLoad: () -> Unit) {
        binding.urlInput.setOnEditorActionListener { _, actionId, event ->
            val confirmed = actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            if (confirmed) onLoad()
            confirmed
        }
    }
}
