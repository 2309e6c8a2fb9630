/*
 * Phone-style file list screen built on BaseFilesFragment, with an options menu and a contextual
 * action mode for multi-select. A long press selects a row and starts the mode. While the mode is
 * active, a click toggles selection and invalidates the mode so onPrepareActionMode counts the
 * selection again. The delete item removes the selected files through deleteFiles and then
 * finishes the mode. Outside the mode a click opens the file. Clear-all shows only when the list
 * is non-empty, asks through ConfirmDialog and reloads the directory afterwards.
 */
package com.dalvebex.apk2tv.ui.files;

import com.dalvebex.apk2tv.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import app.util.FileUtils;

import android.app.Activity;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.List;

public final class FilesFragment extends BaseFilesFragment implements FilesAdapter.FileActionListener {
    /**
     * The active contextual mode, or null when none is active. It is set in onPrepareActionMode
     * and cleared in onDestroyActionMode, and it decides whether a click selects or opens.
     */
    private ActionMode actionMode;
    private final ActionMode.Callback actionCallback = new ActionMode.Callback() {
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean handled = false;
            // The selection is read first; when it is empty, every item, delete included, goes
            // unhandled and false is returned.
            final List filesToDelete = FilesFragment.this.getAdapter().getSelectedFiles();
            if (!filesToDelete.isEmpty()) {
                boolean isDeleteItem;
                // Only the delete id counts; a null item or any other id, such as open or share,
                // leaves handled false here.
                checkItem: {
                    Integer itemId;
                    if (item != null) {
                        itemId = item.getItemId();
                    } else {
                        itemId = null;
                    }

                    if (itemId != null && itemId == R.id.action_files_delete) {
                        isDeleteItem = true;
                        break checkItem;
                    }

                    isDeleteItem = false;
                }

                handled = isDeleteItem;
                if (isDeleteItem) {
                    final FilesFragment fragment = FilesFragment.this;
                    // The callback given to deleteFiles finishes the mode, which in turn clears
                    // the adapter selection in onDestroyActionMode.
                    fragment.deleteFiles(filesToDelete, () -> {
                        ActionMode currentMode = fragment.actionMode;
                        if (currentMode != null) {
                            currentMode.finish();
                        }
                        return Unit.INSTANCE;
                    });
                    handled = isDeleteItem;
                }
            }

            return handled;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (mode != null) {
                MenuInflater menuInflater = mode.getMenuInflater();
                if (menuInflater != null) {
                    menuInflater.inflate(R.menu.files_contextual, menu);
                }
            }

            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resetting the field lets the next long press start a new mode.
            FilesFragment.this.actionMode = null;
            FilesFragment.this.getAdapter().clearSelection();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Android calls prepare after creation and after every invalidate, so the mode is
            // recorded and the menu reflects the current selection each time.
            actionMode = mode;
            // With 1 selected, open is visible and share is enabled. With 2, open is hidden and
            // share stays enabled. With 0, share is disabled.
            int selectedItemCount = getAdapter().getSelectedCount();
            boolean isSingleItemSelected = (selectedItemCount == 1);
            boolean isAnyItemSelected = (selectedItemCount > 0);
            if (menu != null) {
                MenuItem item = menu.findItem(R.id.action_file_open);
                if (item != null) {
                    item.setVisible(isSingleItemSelected);
                }
            }

            if (menu != null) {
                MenuItem item = menu.findItem(R.id.action_files_share);
                if (item != null) {
                    item.setEnabled(isAnyItemSelected);
                }
            }

            getAdapter().refreshSelection();
            return true;
        }
    };

   /**
    * Runs after clear-all is confirmed. It reloads the current directory, then invalidates the
    * options menu so clear-all visibility is checked again against the new list.
    */
   private static final Unit onFilesCleared(FilesFragment fragment) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.loadDirectory(fragment.getCurrentDir());
      Activity activity = fragment.getActivity();
      if (activity != null) {
         activity.invalidateOptionsMenu();
      }

      return Unit.INSTANCE;
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's options-menu callbacks are not invoked.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.files_options, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Only clear-all is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_clear_all) {
            ConfirmDialog.Companion confirmDialog = ConfirmDialog.companion;
            FragmentActivity activity = this.requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
            FilesFragment fragment = this;
            confirmDialog.show(activity, () -> onFilesCleared(fragment));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        super.onPrepareOptionsMenu(menu);
        // Checked against the adapter's current list each time the menu is prepared.
        menu.findItem(R.id.action_clear_all).setVisible(!this.getAdapter().hasNoFiles());
    }

    @Override
    public void onItemLongClick(File file, int position) {
        Intrinsics.checkNotNullParameter(file, "file");
        // A long press during an active mode is ignored. Otherwise the row is selected before the
        // mode starts, so the first prepare already counts it.
        if (actionMode == null) {
            getAdapter().toggleSelection(position);
            Activity activity = getActivity();
            if (activity != null) {
                activity.startActionMode(actionCallback);
            }
        }
    }

    @Override
    public void onItemClick(File file, int position) {
        Intrinsics.checkNotNullParameter(file, "file");
        // actionMode decides what a click means: toggle selection inside the mode, open the file
        // outside it.
        if (actionMode != null) {
            getAdapter().toggleSelection(position);
            if (actionMode != null) {
                actionMode.invalidate();
            }
        } else {
            FileUtils.openFile(getActivity(), file);
        }
    }
}
