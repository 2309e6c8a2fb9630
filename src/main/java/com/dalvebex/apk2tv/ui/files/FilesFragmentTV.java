/*
 * TV variant of the file list with no multi-selection. A click opens the file; a long press or a
 * delete-type key deletes one file through deleteFiles with no completion callback. The focused
 * row tracked by the adapter decides which file a key targets, and the toolbar, if present, is
 * styled through ToolbarUtils.
 */
package com.dalvebex.apk2tv.ui.files;

import com.dalvebex.apk2tv.R;

import app.ui.util.ToolbarUtils;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import app.util.FileUtils;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.io.File;

public final class FilesFragmentTV extends BaseFilesFragment implements FilesAdapter.FileActionListener {
    @Override
    public boolean onKeyDown(int keyCode) {
        boolean handled = false;
        // Delete, Menu and Forward-Delete keys remove the focused file
        if (keyCode == 67 || keyCode == 82 || keyCode == 112) {
            // Uses the adapter's focused row, not a multi-selection.
            File file = getAdapter().getSelectedFile();
            if (file != null) {
                BaseFilesFragment.deleteFiles$default(this, CollectionsKt.listOf(file), null, 2, null);
            }
            // The key counts as handled even when no file is focused, so it is consumed either
            // way.
            handled = true;
        }
        return handled;
    }

    @Override
    public void onItemLongClick(File file, int position) {
        Intrinsics.checkNotNullParameter(file, "file");
        // A long press deletes just the pressed file, again without a completion callback.
        BaseFilesFragment.deleteFiles$default(this, CollectionsKt.listOf(file), null, 2, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ToolbarUtils.applyTo(toolbar);
        }
    }

    @Override
    public void onItemClick(File file, int position) {
        Intrinsics.checkNotNullParameter(file, "file");
        FileUtils.openFile(this.getActivity(), file);
    }
}
