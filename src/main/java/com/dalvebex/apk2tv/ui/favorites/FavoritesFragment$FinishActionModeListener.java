package com.dalvebex.apk2tv.ui.favorites;

import androidx.appcompat.view.ActionMode;

import common.ActionCompleteListener;

// Finishes the fragment's action mode once the action has completed.
public final class FavoritesFragment$FinishActionModeListener implements ActionCompleteListener {
    final  FavoritesFragment fragment;

    FavoritesFragment$FinishActionModeListener(FavoritesFragment favoritesFragment) {
        this.fragment = favoritesFragment;
    }

    @Override
    public void onActionComplete() {
        // The mode is read when the action completes, so if it has already ended it is null and
        // nothing happens.
        ActionMode actionMode = FavoritesFragment.getActionMode(this.fragment);
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
