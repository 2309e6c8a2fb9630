package com.dalvebex.apk2tv.ui.favorites;

import app.download.dialog.UrlDialogLauncher;
import app.download.dialog.UrlImportDialog;

import O2.t_2;

import P2.o_2;

import common.BaseListFragment;
import common.FavoritesAdapter;
import common.ListStateHelper;

import databinding.FragmentFavoritesBinding;

import files.FileUtils;

import model.Favorite;

import util.PreferencesHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.ActionMode;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import c3.l_2;

import com.dalvebex.apk2tv.R;

import java.util.ArrayList;
import java.util.List;

public final class FavoritesFragment extends BaseListFragment {
    private ActionMode actionMode;
    private FavoritesAdapter adapter;
    private FragmentFavoritesBinding binding;

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is (re)prepared: updates the menu for the current selection.
        @Override
        public boolean a(ActionMode mode, Menu menu) {
            // Stored here rather than when the mode is started, so the click handlers can tell
            // whether selection mode is active.
            actionMode = mode;
            int selected = adapter.getSelectedCount();
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.action_edit);
                if (item != null) {
                    // Edit works on a single favorite, so it shows only when exactly one is
                    // selected; share needs at least one.
                    item.setVisible(selected == 1);
                }
            }
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.action_share);
                if (item != null) {
                    item.setEnabled(selected > 0);
                }
            }
            adapter.enableSelection();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            // Ending the mode drops the selection, so the next long press starts from an empty
            // set.
            adapter.clearSelection();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            List selected = adapter.getItems();
            // An empty list leaves the click unhandled, as does a null or unknown menu item.
            if (selected.isEmpty()) {
                return false;
            }
            Integer id = item != null ? item.getItemId() : null;
            if (id != null && id.intValue() == R.id.action_share) {
                // The listener ends the action mode once the export completes, not right away.
                FavoritesExporter.instance.exportList(selected, C1(), new FavoritesFragment$FinishActionModeListener(FavoritesFragment.this));
                return true;
            } else if (id == null || id.intValue() != R.id.action_edit) {
                return false;
            } else {
                // The edit dialog gets the list and the store; its callback ends the action mode
                // when it fires.
                UrlDialogLauncher.INSTANCE.showDialog(C1(), (Favorite) o_2.U(selected), getStore(), true, () -> {
                    ActionMode mode2 = actionMode;
                    if (mode2 != null) {
                        mode2.c();
                    }
                    return t_2.a;
                });
                return true;
            }
        }

        // Called when the action mode is created: inflates the contextual menu.
        @Override
        public boolean d(ActionMode mode, Menu menu) {
            MenuInflater inflater;
            if (!(mode == null || (inflater = mode.f()) == null)) {
                inflater.inflate(R.menu.contextual_favorites, menu);
            }
            return true;
        }
    };

    private final void handleItemClicked(int i) {
        // In selection mode a tap toggles the item instead of opening it, and the mode is notified
        // so edit and share follow the new selected count.
        if (this.actionMode != null) {
            this.adapter.toggleSelection(i);
            ActionMode mode = this.actionMode;
            if (mode != null) {
                mode.k();
                return;
            }
            return;
        }
        openFavorite(this.adapter.getItem(i));
    }

    private final void handleItemLongClicked(int i) {
        // A long press starts selection mode only when none is active; further long presses while
        // it is open are ignored.
        if (this.actionMode == null) {
            this.adapter.toggleSelection(i);
            FragmentActivity activity = w();
            if (activity != null) {
                PreferencesHelper.startActionMode(activity, this.actionModeCallback);
            }
        }
    }

    private final void pickFile() {
        Intent intent;
        intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("text/plain");
        // The initial-location extra exists only from API 26, so older devices open the picker at
        // its default place.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.putExtra("android.provider.extra.INITIAL_URI", FileUtils.initialUri(E1()));
        }
        // Request code 2 must match the check in onActivityResult.
        startActivityForResult(intent, 2);
    }

    // Static accessors used by the listener and function reference classes.
    public static final ActionMode getActionMode(FavoritesFragment favoritesFragment) {
        return favoritesFragment.actionMode;
    }

    public static final FavoritesAdapter getAdapter(FavoritesFragment favoritesFragment) {
        return favoritesFragment.adapter;
    }

    public static final void onItemClicked(FavoritesFragment favoritesFragment, int i) {
        favoritesFragment.handleItemClicked(i);
    }

    public static final void onItemLongClicked(FavoritesFragment favoritesFragment, int i) {
        favoritesFragment.handleItemLongClicked(i);
    }

    public static final void setActionMode(FavoritesFragment favoritesFragment, ActionMode actionMode) {
        favoritesFragment.actionMode = actionMode;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Only request code 2 from pickFile is handled here; a result other than -1 (RESULT_OK),
        // or one without a Uri, is dropped.
        if (i != 2) {
            super.onActivityResult(i, i2, intent);
        } else if (i2 == -1 && (intent != null ? intent.getData() : null) != null) {
            FavoriteFileOpener.Companion companion = FavoriteFileOpener.instance;
            Uri data = intent.getData();
            FragmentActivity activity = C1();
            l_2.e(activity, "requireActivity(...)");
            // Default mask 4 leaves the third argument at its default value.
            FavoriteFileOpener.Companion.openUri$default(companion, data, activity, null, 4, null);
        }
    }

    @Override
    public void C0(Bundle bundle) {
        super.C0(bundle);
        M1(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        l_2.f(menu, "menu");
        l_2.f(menuInflater, "inflater");
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.favorites, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        l_2.f(layoutInflater, "inflater");
        this.binding = FragmentFavoritesBinding.inflate(layoutInflater);
        // Binding and adapter are rebuilt with every view, and the adapter is filled from the
        // store before the list is bound.
        this.adapter = new FavoritesAdapter(layoutInflater);
        this.adapter.setItems(getStore().getFavorites());
        ListStateHelper.bind$default(this.binding, false, this.adapter, new FavoritesFragment$ItemClickHandler(this), new FavoritesFragment$ItemLongClickHandler(this), null, null, PreferencesHelper.from(w()).isCompact(), 48, null);
        ConstraintLayout root = this.binding.getRoot();
        l_2.e(root, "getRoot(...)");
        return root;
    }

    @Override
    public boolean Q0(MenuItem menuItem) {
        l_2.f(menuItem, "item");
        int itemId = menuItem.getItemId();
        // Each handled option returns true; any other id goes to the superclass.
        if (itemId == R.id.opt_import_files) {
            pickFile();
        } else if (itemId == R.id.opt_import) {
            FavoritesImporter.Companion companion = FavoritesImporter.instance;
            FragmentActivity activity = C1();
            l_2.e(activity, "requireActivity(...)");
            companion.importFavorites(activity);
        } else if (itemId == R.id.opt_import_url) {
            UrlImportDialog.Companion companion2 = UrlImportDialog.companion;
            FragmentActivity activity = C1();
            l_2.e(activity, "requireActivity(...)");
            companion2.show(activity);
        } else if (itemId == R.id.opt_clear) {
            FavoritesClearer.Companion companion3 = FavoritesClearer.instance;
            FragmentActivity activity = C1();
            l_2.e(activity, "requireActivity(...)");
            companion3.clearFavorites(activity);
        } else if (itemId != R.id.opt_backup) {
            return super.Q0(menuItem);
        } else {
            FavoritesBackup.Companion companion4 = FavoritesBackup.instance;
            FragmentActivity activity = C1();
            l_2.e(activity, "requireActivity(...)");
            companion4.backup(activity);
        }
        return true;
    }

    @Override
    public void S0() {
        super.S0();
        ActionMode mode = this.actionMode;
        if (mode != null) {
            mode.c();
        }
    }

    @Override
    public void U0(Menu menu) {
        l_2.f(menu, "menu");
        super.U0(menu);
        // Clear and import are hidden while the store is locked; this is checked again when
        // updateFavorites invalidates the menu.
        menu.findItem(R.id.opt_clear).setVisible(!getStore().isLocked());
        menu.findItem(R.id.opt_import).setVisible(!getStore().isLocked());
    }

    @Override
    public void X0() {
        super.X0();
        BaseAdapter adapter2 = this.adapter;
        if (adapter2 == null) {
            l_2.s("adapter");
            adapter2 = null;
        }
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void updateFavorites(ArrayList arrayList) {
        l_2.f(arrayList, "favorites");
        // Items, empty state and menu are refreshed together, the menu because clear and import
        // depend on the lock state. Without an activity the menu is left as it is.
        this.adapter.setItems(arrayList);
        ListStateHelper.setEmpty(this.binding, arrayList.isEmpty());
        Activity activity = w();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

}
