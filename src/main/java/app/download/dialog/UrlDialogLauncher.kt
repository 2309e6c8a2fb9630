/*
 * Shows the add/edit favorite URL dialog and sends its Save button to FavoriteSubmitter.submitUrl,
 * which validates, saves and dismisses. onAddedCallback runs only when that call reports success.
 * When a favorite is passed, its name and URL prefill the fields. The keyboard's Done action on
 * the URL field moves focus to Save and hides the keyboard rather than submitting.
 */
package app.download.dialog

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dalvebex.apk2tv.R
import androidx.fragment.app.FragmentActivity
import app.dialog.DialogFactory
import app.dialog.DialogHolder
import app.favorite.Favorite
import app.favorite.FavoritesStore
import util.KeyboardUtils

/**
 * Creates and shows the add/edit URL dialog.
 */
object UrlDialogLauncher {

    fun showDialog(
        activity: FragmentActivity,
        favorite: Favorite?,
        favoritesStore: FavoritesStore,
        isEditMode: Boolean = false,
        onAddedCallback: (() -> Unit)? = null,
    ) {
        val dialog = DialogFactory.createLayoutDialog(activity, R.layout.dialog_add_url)
        dialog.setSecondaryButtonDismiss(R.string.cancel)
        dialog.setPrimaryButton(R.string.save) { _ ->
            onPositiveClick(
                dialog = dialog,
                activity = activity,
                isEditMode = isEditMode,
                favorite = favorite,
                favoritesStore = favoritesStore,
                onAddedCallback = onAddedCallback,
            )
        }

        val etUrl = dialog.findView(R.id.edurl) as EditText
        // Every editor action on the URL field lands here, whatever its action id, so Done never
        // saves by itself and the user still has to press Save.
        etUrl.setOnEditorActionListener { _, _, _ ->
            onEditorAction(
                dialog = dialog,
                activity = activity,
                etUrl = etUrl,
            )
        }

        if (favorite != null) {
            val etName = dialog.findView(R.id.edname) as EditText
            etName.setText(favorite.name)
            etUrl.setText(favorite.url)
        }
        etUrl.setImeActionLabel(activity.getString(R.string.done), EditorInfo.IME_ACTION_DONE)
        dialog.show()
        // A prefilled favorite outside edit mode is submitted as a new entry, so focus starts on
        // Save and one press adds it.
        if (favorite != null && !isEditMode) {
            dialog.requestFocusOn(R.id.dialog_button_positive)
        }
    }

    private fun onPositiveClick(
        dialog: DialogHolder,
        activity: FragmentActivity,
        isEditMode: Boolean,
        favorite: Favorite?,
        favoritesStore: FavoritesStore,
        onAddedCallback: (() -> Unit)?,
    ) {
        val success =
            FavoriteSubmitter.submitUrl(dialog, activity, isEditMode, favorite, favoritesStore)
        // On failure the dialog stays open showing the toast or duplicate error, and the callback
        // does not run.
        if (success) {
            onAddedCallback?.invoke()
        }
    }

    private fun onEditorAction(
        dialog: DialogHolder,
        activity: FragmentActivity,
        etUrl: EditText,
    ): Boolean {
        dialog.findPrimaryButton().requestFocus()
        KeyboardUtils.hideKeyboard(activity, etUrl)
        return true
    }
}
