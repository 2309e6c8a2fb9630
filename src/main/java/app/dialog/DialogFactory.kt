/*
 * Builds AlertDialogs from a top content layout and a bottom button layout stacked in a vertical
 * LinearLayout, and returns each one wrapped in a DialogHolder. buildDialog does the assembly. The
 * create methods choose layouts, set text, image or title, and wire a button that dismisses the
 * dialog; confirm, ok and image dialogs build on createMessageDialog or buildDialog. showOnce adds
 * a shared-preferences flag so that a given key shows its dialog at most once.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import timber.log.Timber
import com.dalvebex.apk2tv.R

/**
 * This class is responsible for creating dialogs with buttons and texts
 * using the given information from the caller.
 */
object DialogFactory {
    fun createLayoutDialog(context: Context, topLayout: Int): DialogHolder {
        // A title of -1 fails the title > 0 check, so this dialog has no title.
        return buildDialog(context, -1, topLayout, R.layout.dialog_bottom_single)
    }

    @JvmStatic
    fun createDialog(context: Context, titleRes: Int, topLayout: Int): DialogHolder {
        return buildDialog(context, titleRes, topLayout)
    }

    @JvmStatic
    fun buildDialog(context: Context,
                    title: Int, topLayout: Int, bottomLayout: Int = R.layout.dialog_bottom_single): DialogHolder {
        val builder = AlertDialog.Builder(context, R.style.AppDialogTheme)
        // Zero or negative ids are treated as no title.
        if (title > 0) {
            builder.setTitle(title)
        }

        // set root layout vertical
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val dialogPadding = resolvePadding(context)
        // The theme padding is applied on every side, with an extra offset added at the bottom.
        root.setPadding(dialogPadding, dialogPadding, dialogPadding, dialogPadding + context.resources.getDimensionPixelSize(R.dimen.dialog_bottom_offset))
        // Inflating with root as the parent but attachToRoot false gives the views LinearLayout
        // params. addView then places the content above the buttons, in that order.
        val topView = LayoutInflater.from(context).inflate(topLayout, root, false)
        val bottomView = LayoutInflater.from(context).inflate(bottomLayout, root, false)
        // The top padding separates the buttons from the content above them.
        bottomView.setPadding(0, dialogPadding, 0, 0)
        root.addView(topView)
        root.addView(bottomView)
        builder.setView(root)
        // The listener only logs the key. Returning false leaves normal key handling, such as Back
        // closing the dialog, to the dialog itself.
        builder.setOnKeyListener { di: DialogInterface?, keyCode: Int, event: KeyEvent -> onDialogKey(di, keyCode, event) }
        val dialog = builder.create()
        return DialogHolder(root, dialog)
    }

    private fun onDialogKey(di: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        Timber.d("DialogKey: %s", event.toString())
        return false
    }

    private fun resolvePadding(context: Context): Int {
        val attrs = intArrayOf(R.attr.dialogPreferredPadding)
        // Reads dialogPreferredPadding from the theme. It falls back to -1 when no dimension is
        // found.
        val array = context.obtainStyledAttributes(attrs)
        val outValue = array.getDimensionPixelSize(0, -1)
        // The TypedArray must be recycled once the value has been read.
        array.recycle()
        return outValue
    }

    @JvmStatic
    fun showOnce(context: Context, title: Int, messageId: Int, key: String?): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // If the key is already true, the dialog was shown before, so nothing is shown and false
        // is returned.
        val canceled = preferences.getBoolean(key, false)
        if (canceled) {
            return false
        }
        createConfirmDialog(context, title, messageId).show()

        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // The flag is written after showing. apply updates the stored value in memory at once and
        // writes it to disk in the background.
        editor.putBoolean(key, true).apply()
        return true
    }

    /**
     * The first resource argument becomes the dialog title and the second becomes the message,
     * because createMessageDialog takes the title before the message. Only the negative button
     * closes the dialog; the positive one is left for the caller to wire.
     */
    fun createConfirmDialog(context: Context, messageRes: Int, title: Int): DialogHolder {
        val dialogHolder = createMessageDialog(context, messageRes, title, R.layout.dialog_bottom_double)
        dialogHolder.setDismissOnClick(R.id.dialog_button_negative)
        return dialogHolder
    }

    fun createMessageDialog(context: Context, titleRes: Int, messageRes: Int, buttonLayout: Int): DialogHolder {
        val dialogHolder = buildDialog(context, titleRes, R.layout.dialog_top_message, buttonLayout)
        dialogHolder.setMessageResource(messageRes)
        return dialogHolder
    }

    fun createTitledDialog(context: Context, message: Int, title: String?, buttonLayout: Int): DialogHolder {
        // The Int becomes the dialog title, and the String is set as the body text of dialog_text.
        val dialogHolder = buildDialog(context, message, R.layout.dialog_top_message, buttonLayout)
        val textView = dialogHolder.findView(R.id.dialog_text) as TextView
        textView.text = title
        return dialogHolder
    }

    fun createImageDialog(context: Context, message: Int, image: Int): DialogHolder {
        // As in message dialogs, the first Int becomes the title, and the image fills
        // dialog_image; the negative button closes the dialog.
        val dialogHolder = buildDialog(context, message, R.layout.dialog_top_image, R.layout.dialog_bottom_double)
        dialogHolder.setDismissOnClick(R.id.dialog_button_negative)
        dialogHolder.setIconResource(image)
        return dialogHolder
    }

    fun createOkDialog(context: Context, messageRes: Int, title: Int): DialogHolder {
        val dialogHolder = createMessageDialog(context, messageRes, title, R.layout.dialog_bottom_single)
        // Uses the single-button layout, whose positive button just closes the dialog.
        dialogHolder.setDismissOnClick(R.id.dialog_button_positive)
        return dialogHolder
    }

    fun createSimpleDialog(context: Context, message: Int, title: String?): DialogHolder {
        val dialogHolder = createTitledDialog(context, message, title, R.layout.dialog_bottom_single)
        dialogHolder.setDismissOnClick(R.id.dialog_button_positive)
        return dialogHolder
    }
}
