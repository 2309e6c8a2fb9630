package app.download.dialog

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.dalvebex.apk2tv.R
import android.widget.Toast
import app.dialog.DialogHolder
import app.favorite.Favorite
import app.favorite.FavoritesStore
import app.util.StringUtils

/**
 * Validates user input from the add/edit URL dialog and persists the result
 * via [FavoritesStore].
 */
object FavoriteSubmitter {

    /**
     * Validates the name/URL fields and saves the favorite.
     * Returns `true` if the favorite was saved and the dialog dismissed.
     */
    fun submitUrl(
        dialog: DialogHolder,
        activity: Activity,
        isEditMode: Boolean,
        favorite: Favorite?,
        favoritesStore: FavoritesStore,
    ): Boolean {
        val nameField = dialog.findView(R.id.edname) as EditText
        val urlField = dialog.findView(R.id.edurl) as EditText

        // Trimming removes spaces and all characters up to ' ', as Java's String.trim does.
        val name = nameField.text.toString().trim { it <= ' ' }
        val url = urlField.text.toString().trim { it <= ' ' }

        val isValidUrl = StringUtils.isValidUrl(url)

        if (isValidUrl) {
            if (isEditMode) {
                val favToSave = Favorite(name, url)
                // An unchanged edit dismisses without saving.
                if (favorite == favToSave) {
                    dialog.dismiss()
                    return true
                } else if (!favoritesStore.getFavorites().contains(favToSave)) {
                    // update the existing favorite in place
                    favorite!!.name = name
                    favorite.url = url
                    favoritesStore.save()
                    dialog.dismiss()
                    return true
                } else {
                    dialog.findView(R.id.dupeerror).visibility = View.VISIBLE
                    nameField.requestFocus()
                }
            } else {
                // When add returns false, the duplicate error is shown.
                val saved = favoritesStore.add(Favorite(name, url))
                if (saved) {
                    dialog.dismiss()
                    return true
                }
                dialog.findView(R.id.dupeerror).visibility = View.VISIBLE
                nameField.requestFocus()
            }
        } else {
            // An invalid URL gets a bad URL toast and focus goes back to the URL field.
            Toast.makeText(activity, R.string.favorites_bad_url, Toast.LENGTH_SHORT).show()
            urlField.requestFocus()
        }
        return false
    }
}
