/*
 * Looks up the row's views once, when the holder is built. Each setter then overwrites what the
 * last bound file left.
 */
package viewholder

import android.text.format.Formatter
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.apk2tv.R
import java.io.File

/** A row of the files list: the file's name and size, and its check box in selection mode. */
class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val name = view.findViewById<TextView>(R.id.file_name)
    private val size = view.findViewById<TextView>(R.id.file_size)
    private val check = view.findViewById<CheckBox>(R.id.file_check)

    fun setFile(file: File) {
        name.text = file.name
        // File.length gives 0 for a missing file. The size is shown in short form, with units for
        // the device's locale.
        size.text = Formatter.formatShortFileSize(itemView.context, file.length())
    }

    fun setSelectionMode(selectionMode: Boolean) {
        check.visibility = if (selectionMode) View.VISIBLE else View.GONE
    }

    fun setSelected(selected: Boolean) {
        check.isChecked = selected
        // The row's activated state follows the check, even when the check box is hidden.
        itemView.isActivated = selected
    }
}
