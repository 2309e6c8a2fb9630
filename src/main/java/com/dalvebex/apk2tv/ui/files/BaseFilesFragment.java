package com.dalvebex.apk2tv.ui.files;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.nav.NavigationFragment;
import app.util.FileUtils;

import com.dalvebex.apk2tv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The downloaded files screen: the files of the downloads folder in a list, with an empty state.
 * The subclass says what a click and a long press on a row do.
 */
public abstract class BaseFilesFragment extends NavigationFragment implements FilesAdapter.FileActionListener {
    private FilesAdapter adapter;
    private View emptyView;

    public final FilesAdapter getAdapter() {
        return adapter;
    }

    public final File getCurrentDir() {
        return FileUtils.getDownloadDirectory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);
        adapter = new FilesAdapter(requireContext(), this);
        RecyclerView list = view.findViewById(R.id.files_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.files_empty);
        loadDirectory(getCurrentDir());
        return view;
    }

    /** Lists the files of the folder, newest first. */
    public final void loadDirectory(File dir) {
        File[] files = dir.listFiles(File::isFile);
        List<File> sorted = new ArrayList<>(files != null ? Arrays.asList(files) : new ArrayList<>());
        sorted.sort(Comparator.comparingLong(File::lastModified).reversed());
        adapter.setFiles(sorted);
        emptyView.setVisibility(sorted.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Deletes the files after asking; the list is reloaded and then onDeleted, if any, runs. */
    public final void deleteFiles(List files, Function0 onDeleted) {
        Activity activity = requireActivity();
        DeleteDialog.companion.showDeleteFiles(files, activity, () -> {
            loadDirectory(getCurrentDir());
            activity.invalidateOptionsMenu();
            if (onDeleted != null) {
                onDeleted.invoke();
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Bit 2 of mask marks the second argument as omitted, so no callback runs after the reload.
     */
    public static void deleteFiles$default(BaseFilesFragment fragment, List files, Function0 onDeleted, int mask, Object marker) {
        if ((mask & 2) != 0) {
            onDeleted = null;
        }
        fragment.deleteFiles(files, onDeleted);
    }
}
