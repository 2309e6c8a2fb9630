package adapter

import androidx.recyclerview.widget.RecyclerView

/** A list whose rows can be selected, in a selection mode that starts with the first one. */
abstract class SelectableAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val selected = sortedSetOf<Int>()
    private var selectionMode = false

    fun isSelectionMode() = selectionMode

    fun toggleSelection(position: Int) {
        selectionMode = true
        if (!selected.remove(position)) selected.add(position)
        notifyItemChanged(position)
    }

    fun isSelected(position: Int) = position in selected

    fun getSelectedPositions(): List<Int> = selected.toList()

    fun getSelectedCount() = selected.size

    fun clearSelection() {
        selectionMode = false
        selected.clear()
        notifyDataSetChanged()
    }

    /** Rebinds every row, so each shows the selection mode and its own state. */
    fun refreshSelection() = notifyDataSetChanged()
}
