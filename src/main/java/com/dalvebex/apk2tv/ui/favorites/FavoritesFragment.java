/*
 * Shows the stored favorites as a list, opens one on a tap, and on a long press enters a
 * contextual action mode in which taps select items so they can be shared or, when only one is
 * selected, edited. The options menu starts imports from a picked file, from a URL or through the
 * importer, plus a backup and a clear. The adapter's items come from the store in onCreateView and
 * are replaced whenever updateFavorites runs. The actionMode field is shared state: while it is
 * non-null, taps toggle selection instead of opening. The binding and adapter are created in
 * onCreateView, so any method that uses them must run after it.
 */
package com.dalvebex.apk2tv.ui.favorites;

import app.download.dialog.UrlDialogLauncher;
import app.download.dialog.UrlImportDialog;

import app.favorite.Favorite;
import app.util.FileUtils;

import common.ActionCompleteListener;
import common.BaseListFragment;
import common.FavoritesAdapter;
import common.ListStateHelper;

import com.dalvebex.apk2tv.databinding.FragmentFavoritesBinding;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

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

import com.dalvebex.apk2tv.R;

import java.util.ArrayList;
import java.util.List;

public final class FavoritesFragment extends BaseListFragment {
    /**
     * Null when no selection is under way. It is assigned only inside onPrepareActionMode and
     * cleared in onDestroyActionMode.
     */
    private ActionMode actionMode;
    private FavoritesAdapter adapter;
    private FragmentFavoritesBinding binding;

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is (re)prepared: updates the menu for the current selection.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // This is where the field is set, so a long press only switches taps to selection once
            // the mode has been prepared.
            actionMode = mode;
            // Example: with 3 items selected, edit is hidden and share stays enabled. With 1
            // selected, both are available. With 0 selected, share is disabled.
            int selected = adapter.getSelectedCount();
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.action_edit);
                if (item != null) {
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
            // Clearing the selection here means a later action mode starts with no stale items
            // checked.
            adapter.clearSelection();
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            List selected = adapter.getSelectedItems();
            // With nothing selected the click is reported as unhandled, so neither share nor edit
            // runs on an empty list.
            if (selected.isEmpty()) {
                return false;
            }
            Integer id = item != null ? item.getItemId() : null;
            if (id != null && id.intValue() == R.id.action_share) {
                // The listener finishes the action mode once the export reports that it has
                // completed, which also clears the selection.
                FavoritesExporter.instance.exportList(selected, requireActivity(), new FinishActionModeListener(FavoritesFragment.this));
                return true;
            } else if (id == null || id.intValue() != R.id.action_edit) {
                return false;
            } else {
                // Edit is visible only when exactly one item is selected, so the first selected
                // item is the only one. The dialog's callback ends the action mode after the edit.
                UrlDialogLauncher.INSTANCE.showDialog(requireActivity(), (Favorite) CollectionsKt.first(selected), getStore(), true, () -> {
                    ActionMode mode2 = actionMode;
                    if (mode2 != null) {
                        mode2.finish();
                    }
                    return Unit.INSTANCE;
                });
                return true;
            }
        }

        // Called when the action mode is created: inflates the contextual menu.
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater;
            if (!(mode == null || (inflater = mode.getMenuInflater()) == null)) {
                inflater.inflate(R.menu.contextual_favorites, menu);
            }
            return true;
        }
    };

    private final void handleItemClicked(int i) {
        // In selection mode a tap toggles the item. invalidate makes onPrepareActionMode recount
        // the selection and update the edit and share items.
        if (this.actionMode != null) {
            this.adapter.toggleSelection(i);
            ActionMode mode = this.actionMode;
            if (mode != null) {
                mode.invalidate();
                return;
            }
            return;
        }
        openFavorite(this.adapter.getItem(i));
    }

    private final void handleItemLongClicked(int i) {
        // A long press during an existing action mode does nothing. Otherwise the pressed item is
        // selected before the mode starts, so the first prepare already sees a count of 1.
        if (this.actionMode == null) {
            this.adapter.toggleSelection(i);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                PreferencesHelper.startActionMode(activity, this.actionModeCallback);
            }
        }
    }

    private final void pickFile() {
        Intent intent;
        // Asks the system document picker for one openable plain-text document.
        intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("text/plain");
        // The initial-location extra is only honoured from API 26, so older devices open the
        // picker at its default location.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.putExtra("android.provider.extra.INITIAL_URI", FileUtils.initialUri(requireContext()));
        }
        // Request code 2 is the value onActivityResult checks to recognise this pick.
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
        // Results for other request codes go to the superclass. A pick that was cancelled or
        // returned no URI is silently ignored, because -1 is RESULT_OK.
        if (i != 2) {
            super.onActivityResult(i, i2, intent);
        } else if (i2 == -1 && (intent != null ? intent.getData() : null) != null) {
            FavoriteFileOpener.Companion companion = FavoriteFileOpener.Companion;
            Uri data = intent.getData();
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
            FavoriteFileOpener.Companion.openUri$default(companion, data, activity, null, 4, null);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call the fragment's onCreateOptionsMenu and onPrepareOptionsMenu would not
        // be invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(menuInflater, "inflater");
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.favorites, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // Both the binding and the adapter are rebuilt on every view creation. The adapter is then
        // seeded from the store's current favorites.
        this.binding = FragmentFavoritesBinding.inflate(layoutInflater);
        this.adapter = new FavoritesAdapter(layoutInflater);
        this.adapter.setItems(getStore().getFavorites());
        // Wires the list to the adapter and the tap and long-press handlers. The compact
        // preference is read from the activity at this point.
        ListStateHelper.bind(this.binding, false, this.adapter, new ItemClickHandler(this), new ItemLongClickHandler(this), PreferencesHelper.from(getActivity()).isCompact());
        ConstraintLayout root = this.binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(menuItem, "item");
        int itemId = menuItem.getItemId();
        // Each recognised item is handled and returns true. Unknown ids fall through to the
        // superclass.
        if (itemId == R.id.opt_import_files) {
            pickFile();
        } else if (itemId == R.id.opt_import) {
            FavoritesImporter.Companion companion = FavoritesImporter.instance;
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
            companion.importFavorites(activity);
        } else if (itemId == R.id.opt_import_url) {
            UrlImportDialog.Companion companion2 = UrlImportDialog.Companion;
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
            companion2.showWithPermission(activity);
        } else if (itemId == R.id.opt_clear) {
            FavoritesClearer.Companion companion3 = FavoritesClearer.instance;
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
            companion3.clearFavorites(activity);
        } else if (itemId != R.id.opt_backup) {
            return super.onOptionsItemSelected(menuItem);
        } else {
            FavoritesBackup.Companion companion4 = FavoritesBackup.instance;
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
            companion4.backup(activity);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ActionMode mode = this.actionMode;
        if (mode != null) {
            // Finishing the mode when the fragment leaves the foreground triggers
            // onDestroyActionMode, which drops the selection.
            mode.finish();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        super.onPrepareOptionsMenu(menu);
        // Clear and import are hidden while the store is locked. updateFavorites invalidates the
        // menu so these two calls are re-run.
        menu.findItem(R.id.opt_clear).setVisible(!getStore().isLocked());
        menu.findItem(R.id.opt_import).setVisible(!getStore().isLocked());
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseAdapter adapter2 = this.adapter;
        // If onStart ran before onCreateView created the adapter, this throws instead of
        // dereferencing null.
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            adapter2 = null;
        }
        // Refreshes the rows each time the fragment becomes visible again, even if the list itself
        // is unchanged.
        adapter2.notifyDataSetChanged();
    }

    @Override
    public void updateFavorites(ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "favorites");
        // Replaces the adapter's items and switches the empty-state view on only when the new list
        // has no entries.
        this.adapter.setItems(arrayList);
        ListStateHelper.setEmpty(this.binding, arrayList.isEmpty());
        Activity activity = getActivity();
        if (activity != null) {
            // Prompts onPrepareOptionsMenu to run again so the lock-dependent items match the
            // store.
            activity.invalidateOptionsMenu();
        }
    }

    // Finishes the fragment's action mode once the action has completed.
    public static final class FinishActionModeListener implements ActionCompleteListener {
        /**
         * The fragment whose action mode is finished. It is read at completion time, so a mode
         * that has already ended is skipped.
         */
        final FavoritesFragment fragment;

        FinishActionModeListener(FavoritesFragment favoritesFragment) {
            this.fragment = favoritesFragment;
        }

        @Override
        public void onActionComplete() {
            ActionMode actionMode = FavoritesFragment.getActionMode(this.fragment);
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }

    // Function reference to FavoritesFragment.handleItemClicked(int).
    static final class ItemClickHandler extends FunctionReferenceImpl implements Function1 {
        /**
         * The receiver is the fragment passed to the constructor. The call goes through the public
         * static bridge because handleItemClicked is private.
         */
        public final void invokeItemClick(int i) {
            FavoritesFragment.onItemClicked((FavoritesFragment) receiver, i);
        }

        @Override
        public Object invoke(Object obj) {
            // Positions arrive boxed and are unboxed to int; Unit is returned because the interface
            // requires a result.
            invokeItemClick(((Number) obj).intValue());
            return Unit.INSTANCE;
        }

        ItemClickHandler(Object obj) {
            // Arity 1, the bound fragment, and the target's name and signature describe which
            // method this reference stands for.
            super(1, obj, FavoritesFragment.class, "handleItemClicked", "handleItemClicked(I)V", 0);
        }
    }

    // Function reference to FavoritesFragment.handleItemLongClicked(int).
    static final class ItemLongClickHandler extends FunctionReferenceImpl implements Function1 {
        public final void invokeItemLongClick(int i) {
            // Goes through the static bridge to reach the private long-press handler on the bound
            // fragment.
            FavoritesFragment.onItemLongClicked((FavoritesFragment) receiver, i);
        }

        @Override
        public Object invoke(Object obj) {
            // Positions arrive boxed and are unboxed to int; Unit is returned because the interface
            // requires a result.
            invokeItemLongClick(((Number) obj).intValue());
            // The returned Unit carries no information; only the side effect on selection matters.
            return Unit.INSTANCE;
        }

        ItemLongClickHandler(Object obj) {
            // Same description as the tap handler, but targeting handleItemLongClicked with one
            // int argument.
            super(1, obj, FavoritesFragment.class, "handleItemLongClicked", "handleItemLongClicked(I)V", 0);
        }
    }
}
