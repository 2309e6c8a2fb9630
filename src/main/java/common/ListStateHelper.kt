package common

import android.view.View
import com.dalvebex.apk2tv.databinding.FragmentFavoritesBinding

object ListStateHelper {
    /** Binds the adapter and its clicks to the list, and shows the empty state when it has no rows. */
    @JvmStatic
    fun bind(
        binding: FragmentFavoritesBinding,
        empty: Boolean,
        adapter: FavoritesAdapter,
        onClick: (Int) -> Unit,
        onLongClick: (Int) -> Unit,
        compact: Boolean,
    ) {
        adapter.compact = compact
        binding.list.adapter = adapter
        binding.list.setOnItemClickListener { _, _, position, _ -> onClick(position) }
        binding.list.setOnItemLongClickListener { _, _, position, _ ->
            onLongClick(position)
            true
        }
        setEmpty(binding, empty || adapter.isEmpty)
    }

    @JvmStatic
    fun setEmpty(binding: FragmentFavoritesBinding, empty: Boolean) {
        binding.empty.visibility = if (empty) View.VISIBLE else View.GONE
    }
}
