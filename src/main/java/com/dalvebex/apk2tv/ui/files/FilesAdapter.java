/*
 * RecyclerView adapter that lists files, remembers which row last had focus and exposes the
 * current selection. setFiles replaces the list with a copy and redraws it. bindFile fills each
 * row and wires click, long-click and focus listeners that pass the file and its position to the
 * FileActionListener. Multi-selection state lives in SelectableAdapter; getSelectedFiles maps its
 * positions back to files, while getSelectedFile uses the last focused position.
 */
package com.dalvebex.apk2tv.ui.files;

import com.dalvebex.apk2tv.R;

import adapter.SelectableAdapter;

import common.ListUtils;

import viewholder.FileViewHolder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class FilesAdapter extends SelectableAdapter {
    /**
     * The adapter's own copy of the caller's list; selection and focus positions index into it.
     */
    private List files = new ArrayList();
    private LayoutInflater inflater;
    private FileActionListener listener;
    /**
     * Adapter position of the row that last gained focus; null until a row is first focused.
     */
    private Integer selectedPosition;

    /**
     * listener may be null, in which case row clicks and long presses do nothing.
     */
    public FilesAdapter(Context context, FileActionListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    private static final void onRowClick(FilesAdapter adapter, File file, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(file, "$file");
        FilesAdapter.FileActionListener currentListener = adapter.listener;
        if (currentListener != null) {
            currentListener.onItemClick(file, position);
        }

    }

    /**
     * Returns true so the long press is consumed and Android does not also fire a click for it.
     */
    private static final boolean onRowLongClick(FilesAdapter adapter, File file, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(file, "$file");
        FilesAdapter.FileActionListener currentListener = adapter.listener;
        if (currentListener != null) {
            currentListener.onItemLongClick(file, position);
        }

        return true;
    }

    // Remembers the focused row so TV key presses can act on it
    private static final void onRowFocusChange(FilesAdapter adapter, FileViewHolder viewHolder, View view, boolean hasFocus) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Intrinsics.checkNotNullParameter(viewHolder, "$viewHolder");
        if (hasFocus) {
            // The position is read when focus arrives. It can be RecyclerView.NO_POSITION (-1)
            // while the list is changing.
            adapter.selectedPosition = viewHolder.getAdapterPosition();
        }

    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    /**
     * Looks up the last focused position through ListUtils.getOrNull; the index may still be null.
     */
    public final File getSelectedFile() {
        return (File) ListUtils.getOrNull(this.files, this.selectedPosition);
    }

    /**
     * Maps each selected position to its file in iteration order; for example, positions 0 and 2
     * over [a, b, c] give [a, c].
     */
    public final List getSelectedFiles() {
        Iterable positions = this.getSelectedPositions();
        // Initial capacity is the size of positions when it is a Collection, otherwise 10.
        Collection<File> selected = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(positions, 10)));
        Iterator iterator = positions.iterator();

        while(iterator.hasNext()) {
            int position = ((Number)iterator.next()).intValue();
            selected.add((File)this.files.get(position));
        }

        return (List)selected;
    }

    public final boolean hasNoFiles() {
        return this.files.isEmpty();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id identifies a slot in the list, not a particular file.
        return (long) position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        this.bindFile((FileViewHolder) viewHolder, position);
    }


    /**
     * Listeners are set again on every bind because holders are reused; each lambda captures this
     * row's file and its position at bind time.
     */
    public void bindFile(FileViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        File file = (File)this.files.get(position);
        viewHolder.setFile(file);
        // Selection mode and the selected flag are reapplied on each bind, so a reused holder does
        // not show the previous row's state.
        viewHolder.setSelectionMode(this.isSelectionMode());
        viewHolder.setSelected(this.isSelected(position));

        View itemView = viewHolder.itemView;
        itemView.setOnClickListener(view -> onRowClick(this, file, position, view));
        itemView = viewHolder.itemView;
        itemView.setOnLongClickListener(view -> onRowLongClick(this, file, position, view));
        itemView = viewHolder.itemView;
        itemView.setOnFocusChangeListener((view, hasFocus) -> onRowFocusChange(this, viewHolder, view, hasFocus));
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "viewGroup");
        View view = inflater.inflate(R.layout.item_file, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new FileViewHolder(view);
    }

    /**
     * Copying keeps later changes to the caller's list out of the adapter; notifyDataSetChanged
     * then redraws every row.
     */
    public final void setFiles(List files) {
        Intrinsics.checkNotNullParameter(files, "files");
        List copy = new ArrayList(files);
        this.files = copy;
        this.notifyDataSetChanged();
    }

    /**
     * Row events from the adapter; position is the one captured when the row was bound.
     */
    public static interface FileActionListener {
        void onItemClick(File file, int position);

        void onItemLongClick(File file, int position);
    }
}
