package base

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dalvebex.apk2tv.databinding.FragmentBrowserBinding

object BindingHelper {
    /** Confirming the URL field runs [onLoad]. */
    @JvmStatic
    fun setOnLoad(binding: FragmentBrowserBinding, onLoad: () -> Unit) = onConfirm(binding.urlInput, onLoad)

    /** Confirming the field (the keyboard's Go or Done, or Enter) runs [action]. */
    fun onConfirm(field: EditText, action: () -> Unit) {
        field.setOnEditorActionListener { _, actionId, event ->
            val confirmed = actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            if (confirmed) action()
            confirmed
        }
    }
}
