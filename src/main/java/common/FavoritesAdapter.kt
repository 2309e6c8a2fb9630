/*
 * Rows come from a private copy of the favourites, and the selection is a sorted set of positions
 * into that copy. A row shows as activated only while selection mode is on and its position is in
 * the set, and compact hides the URL line.
 */
package common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.favorite.Favorite
import com.dalvebex.apk2tv.R

/** The favourites' rows (name and URL, or the name alone when compact), with a selection. */
class FavoritesAdapter(private val inflater: LayoutInflater) : BaseAdapter() {
    private var items: List<Favorite> = emptyList()
    private val selected = sortedSetOf<Int>()
    private var selectionMode = false
    var compact = false

    fun setItems(items: List<Favorite>) {
        // Because the list is copied, later changes to the caller's list don't reach the rows
        // until setItems runs again.
        this.items = ArrayList(items)
        // Old positions may point at other favourites in the new list, so the selection starts
        // empty.
        selected.clear()
        notifyDataSetChanged()
    }

    override fun getCount() = items.size
    override fun getItem(position: Int): Favorite = items[position]
    override fun getItemId(position: Int) = position.toLong()

    fun toggleSelection(position: Int) {
        // remove returns false when the position wasn't selected, and then it is added; toggling 3
        // twice leaves it out.
        if (!selected.remove(position)) selected.add(position)
        notifyDataSetChanged()
    }

    fun getSelectedCount() = selected.size
    /**
     * The set is sorted, so selected positions 4 and 1 give items[1] and then items[4].
     */
    fun getSelectedItems(): List<Favorite> = selected.map { items[it] }

    fun enableSelection() {
        selectionMode = true
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectionMode = false
        selected.clear()
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(R.layout.item_favorite, parent, false)
        val favorite = items[position]
        view.findViewById<TextView>(R.id.fav_name).text = favorite.name
        view.findViewById<TextView>(R.id.fav_url).apply {
            text = favorite.url
            visibility = if (compact) View.GONE else View.VISIBLE
        }
        // Positions toggled outside selection mode stay in the set but aren't shown.
        view.isActivated = selectionMode && position in selected
        return view
    }
}
