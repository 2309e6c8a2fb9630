package app.text

import android.widget.TextView

object TextHelper {
    /** Sets the text resource; 0 or less leaves the view empty. */
    @JvmStatic
    fun setTextResource(view: TextView, resId: Int) {
        if (resId > 0) view.setText(resId) else view.text = ""
    }
}
