/*
 * RecyclerView adapter that shows a MenuModel's visible entries as title rows with optional
 * dividers. It holds the list returned by getVisibleItems, and updateItems replaces that list when
 * the dialog switches menus. Clicks on titled rows go to a MenuItemListener with the entry, its id
 * and its position. Focus changes record selectedPosition, which MenuDialog reads to wrap key
 * navigation.
 */
package app.ui.dialog;

import com.dalvebex.apk2tv.R;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** @noinspection ALL*/
public class MenuAdapter extends RecyclerView.Adapter {
    /** @noinspection ALL*/
    MenuItemListener listener;
    /** @noinspection ALL*/
    LayoutInflater inflater;
    /** @noinspection ALL*/
    List items;
    /** @noinspection ALL*/
    int selectedPosition = 0;

    /** @noinspection ALL*/
    public interface MenuItemListener {
        void onItemClick(MenuEntry item, int id, int position);
    }

    /** @noinspection ALL*/
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /** @noinspection UnusedVariable*/
        View divider;
        /** @noinspection UnusedVariable*/
        TextView title;

        /** @noinspection ALL*/
        public ItemViewHolder(View itemRootView) {
            super(itemRootView);

            this.title = (TextView) itemRootView.findViewById(R.id.menu_title);
            this.divider = itemRootView.findViewById(R.id.menu_divider);
        }
    }

    /** @noinspection ALL*/
    public MenuAdapter(Context ctx, MenuModel menuModel, MenuItemListener selectListener) {
        inflater = LayoutInflater.from(ctx);
        listener = selectListener;
        items = menuModel.getVisibleItems();
    }

    /** @noinspection ALL*/
    protected MenuEntry getItem(int itemPosition) {
        return (MenuEntry) items.get(itemPosition);
    }

    /** @noinspection ALL*/
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** @noinspection ALL*/
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Bold text follows focus on the row's root view, set once per created holder rather than
        // on each bind.
        View inflate = inflater.inflate(R.layout.item_menu, parent, false);
        ItemViewHolder viewHolder = new ItemViewHolder(inflate);
        inflate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewHolder.title.setTypeface(null, Typeface.BOLD);
                } else {
                    viewHolder.title.setTypeface(Typeface.DEFAULT);
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** @noinspection ALL*/
    public void bindItem(ItemViewHolder viewHolder, int position) {
        MenuEntry item = getItem(position);
        viewHolder.title.setText(item.getTitle());
        // Titled entries are clickable and focusable; untitled ones, such as the header and
        // padding rows, lose both and their click handler, so a recycled view keeps no old
        // listener.
        if (item.isTitled()) {
            viewHolder.title.setEnabled(true);
            viewHolder.title.setFocusable(true);
            viewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the one captured at bind time; updateItems rebinds every row
                        // through notifyDataSetChanged.
                        listener.onItemClick(item, item.getId(), position);
                    }
                }
            });
        } else {
            viewHolder.title.setOnClickListener(null);
            viewHolder.title.setEnabled(false);
            viewHolder.title.setFocusable(false);
        }

        viewHolder.title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only the title view's focus updates selectedPosition; losing focus keeps the
                    // last value.
                    selectedPosition = position;
                }
            }
        });

        // A divider shows under a row when the next row's group differs, e.g. group 1 followed by
        // group 2; visibility 8 is View.GONE and 0 is View.VISIBLE. The last row never has one.
        if (position + 1 < getItemCount()) {
            viewHolder.divider.setVisibility(item.getGroupId() == getItem(position + 1).getGroupId() ? 8 : 0);
        } else {
            viewHolder.divider.setVisibility(8);
        }
    }

    /** @noinspection ALL*/
    public void updateItems(MenuModel menuModel) {
        // selectedPosition is not reset here; the caller's following scroll and focus request
        // updates it.
        this.items = menuModel.getVisibleItems();
        notifyDataSetChanged();
    }
}
