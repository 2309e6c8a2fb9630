/*
 * Wraps a built AlertDialog and the root view of its content, so callers can set texts, an icon,
 * button labels and click handlers before calling show. View lookups go through rootView, which
 * exists from construction, so setup can happen before the dialog is shown.
 */
package app.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.text.TextHelper
import com.dalvebex.apk2tv.R

open class DialogHolder(private var rootView: View, private var dialog: AlertDialog) {
    fun requestFocusOn(itemId: Int) {
        // Looks the view up in the dialog window rather than in rootView; if the id is not found,
        // focus is left unchanged.
        val view = dialog.findViewById<View?>(itemId)
        view?.requestFocus()
    }

    private fun onConfirmButtonClick(view: View) {
        dialog.dismiss()
    }

    private fun onDismissButtonClick(view: View) {
        dialog.dismiss()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun setDismissOnClick(buttonId: Int) {
        rootView.findViewById<View>(buttonId).setOnClickListener { view1: View -> onDismissButtonClick(view1) }
    }

    /**
     * Gives the secondary button a label and makes it close the dialog.
     */
    fun setSecondaryButtonDismiss(textStringRes: Int) {
        val button = findView(R.id.dialog_button_secondary) as Button
        button.setText(textStringRes)
        button.setOnClickListener { view: View -> onConfirmButtonClick(view) }
    }

    fun setSecondaryButton(textStringRes: Int, listener: View.OnClickListener?) {
        val button = findView(R.id.dialog_button_secondary) as Button
        button.setText(textStringRes)
        button.setOnClickListener(listener)
    }

    fun setPrimaryButton(textStringRes: Int, listener: View.OnClickListener?) {
        val button = findPrimaryButton()
        button.setText(textStringRes)
        button.setOnClickListener(listener)
    }

    fun setMessageResource(messageResource: Int) {
        // Fills dialog_text, which holds the body text in the message layouts.
        TextHelper.setTextResource(findTitleView(), messageResource)
    }

    fun setMessage(message: String?) {
        findTitleView().text = message
    }

    fun setIconResource(imageResource: Int) {
        val imageView = rootView.findViewById<View>(R.id.dialog_image) as ImageView
        imageView.setImageResource(imageResource)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dialog.setOnDismissListener(listener)
    }

    fun show() {
        dialog.show()
    }

    fun findView(buttonId: Int): View {
        // Callers cast this result, so the inflated layouts must contain the requested id as the
        // expected widget type.
        return rootView.findViewById(buttonId)
    }

    private fun findTitleView(): TextView {
        return findView(R.id.dialog_text) as TextView
    }

    fun findPrimaryButton(): Button {
        return findView(R.id.dialog_button_positive) as Button
    }
}
