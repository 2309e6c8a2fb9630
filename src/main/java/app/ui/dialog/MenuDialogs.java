/*
 * Creates and drives a list-style menu dialog backed by MenuModel trees. createMenuDialog inflates
 * the list layout and builds the AlertDialog, then MenuDialog wires a MenuAdapter and a key
 * listener. Choosing an entry with a submenu swaps the shown model in place, and back returns to
 * the parent. Any other choice goes to the MenuDialogListener and closes the dialog. Key handling
 * wraps focus between the first and last rows, and page and media keys jump to them.
 */
package app.ui.dialog;

import com.dalvebex.apk2tv.R;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogHolder;

import logging.Logger;

/** @noinspection ALL*/
public abstract class MenuDialogs {
    /** @noinspection ALL*/
    public interface MenuDialogListener {
        boolean onMenuKey(int keyCode);
        void onMenuItemSelected(MenuDialog dialog, MenuModel menu, int itemId);
    }

    /** @noinspection ALL*/
    public static class MenuDialog extends DialogHolder {
        /** @noinspection ALL*/
        Context context;
        /** @noinspection ALL*/
        MenuAdapter adapter;
        /** @noinspection ALL*/
        LayoutInflater inflater;
        /** @noinspection ALL*/
        MenuDialogListener listener;
        /** @noinspection ALL*/
        MenuModel menu;
        /** @noinspection ALL*/
        RecyclerView recyclerView;

        public MenuDialog(Context context, View contentView, AlertDialog alertDialog, MenuModel menu, MenuDialogListener listener) {
            super(contentView, alertDialog);
            // The inflated root must itself be the RecyclerView for this cast; createMenuDialog
            // reaches the same view by its id.
            this.recyclerView = (RecyclerView) contentView;
            this.context = context;
            this.listener = listener;
            inflater = LayoutInflater.from(context);
            this.menu = menu;

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // adapter is assigned further down this constructor, so this relies on key
                    // events arriving only after construction.
                    Logger.log("Menu key. selected item: " + adapter.getSelectedPosition());
                    // Only key-down events navigate; key-up of the menu key is consumed below so
                    // it does not reach default handling.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // In a submenu, back shows the parent instead of closing; at the top level
                        // back falls through to return false and the dialog's default handling.
                        if (MenuDialog.this.menu.parent != null && keyCode == KeyEvent.KEYCODE_BACK) {
                            showSubMenu(MenuDialog.this.menu.parent);
                            return true;
                        }

                        if (keyCode == KeyEvent.KEYCODE_MENU) {
                            boolean handled = listener.onMenuKey(keyCode);
                            // The dialog closes 300 ms later whatever onMenuKey returns.
                            contentView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 300L);
                            Logger.log("Dismissing dialog after menu button press " + handled);
                            return handled;
                        }

                        // && binds tighter than ||, so page-down and fast-forward jump to the last
                        // row from anywhere, while up does so only from the first row.
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && isAtTop(MenuDialog.this) || keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                            Logger.log("Jump to last menu item");
                            scrollToItem(adapter.getItemCount() - 1);
                            return true;
                        }

                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && isAtBottom(MenuDialog.this) || keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                            Logger.log("Jump to first menu item");
                            scrollToItem(0);
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                        return true;
                    }

                    return false;
                }
            });

            adapter = new MenuAdapter(context, menu, new MenuAdapter.MenuItemListener() {
                @Override
                public void onItemClick(MenuEntry item, int itemId, int position) {
                    // Stores the row's position in the current model so returning to it refocuses
                    // that row; a back entry's submenu is the parent, so clicking it also lands
                    // here.
                    if (item.hasSubMenu()) {
                        MenuDialog.this.menu.selectedIndex = position;
                        showSubMenu(item.getSubMenu());
                    } else {
                        if (listener != null) {
                            listener.onMenuItemSelected(MenuDialog.this, MenuDialog.this.menu, itemId);
                        }
                        dismiss();
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // Focuses the first row once the list is laid out.
            scrollToItem(0);

        }

        static boolean isAtTop(MenuDialog menuDialog) {
            return menuDialog.isFirstItemSelected();
        }

        /** @noinspection ALL*/
        static boolean isAtBottom(MenuDialog menuDialog) {
            return menuDialog.isLastItemSelected();
        }

        private boolean isFirstItemSelected() {
            return adapter.getSelectedPosition() == 0;
        }

        private boolean isLastItemSelected() {
            return adapter.getSelectedPosition() == adapter.getItemCount() - 1;
        }

        /** @noinspection ALL*/
        public void showSubMenu(MenuModel newMenu) {
            menu = newMenu;
            adapter.updateItems(newMenu);
            // A submenu opened for the first time has selectedIndex 0, its back entry.
            scrollToItem(newMenu.selectedIndex);
        }

        public void scrollToItem(int position) {
            // Positions at or past getSize are ignored; getSize counts the back entry, header, all
            // items and the minimum count.
            if (position >= menu.getSize()) return;

            recyclerView.scrollToPosition(position);
            // Focus is requested after the next layout pass, when a holder for the position
            // exists; if none is laid out, nothing is focused.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    MenuAdapter.ItemViewHolder viewHolder = (MenuAdapter.ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    if (viewHolder != null) {
                        viewHolder.itemView.requestFocus();
                    }
                }
            });
        }
    }

    /** @noinspection ALL*/
    public static MenuDialog createMenuDialog(Context context, MenuModel menu, MenuDialogListener listener) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_menu, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MenuDialogTheme);
        builder.setView(inflate);
        AlertDialog alertDialog = builder.create();
        ((RecyclerView) inflate.findViewById(R.id.menu_list)).setLayoutManager(new LinearLayoutManager(context, 1, false));
        return new MenuDialog(context, inflate, alertDialog, menu, listener);
    }
}
