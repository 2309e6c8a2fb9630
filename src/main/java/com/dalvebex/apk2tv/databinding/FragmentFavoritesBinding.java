/*
 * Binds fragment_favorites: the layout is inflated detached, and the list and its empty-state text
 * are looked up once by id. Either one is null if the layout lacks its id.
 */
package com.dalvebex.apk2tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dalvebex.apk2tv.R;

/** View binding of fragment_favorites: the list and its empty state. */
public final class FragmentFavoritesBinding {
    private final ConstraintLayout rootView;
    public final ListView list;
    public final TextView empty;

    private FragmentFavoritesBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.list = rootView.findViewById(R.id.list);
        this.empty = rootView.findViewById(R.id.empty);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentFavoritesBinding inflate(LayoutInflater inflater) {
        // A null parent means the root's layout parameters are not resolved against any container,
        // and the caller must add the root to a view itself.
        View root = inflater.inflate(R.layout.fragment_favorites, null, false);
        return new FragmentFavoritesBinding((ConstraintLayout) root);
    }
}
