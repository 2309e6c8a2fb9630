package com.dalvebex.apk2tv.ui.favorites;

import O2.t_2;

import b3.l_2;

import c3.k_2;

// Function reference to FavoritesFragment.handleItemClicked(int).
final class FavoritesFragment$ItemClickHandler extends k_2 implements l_2 {
    public final void invokeItemClick(int i) {
        FavoritesFragment.onItemClicked((FavoritesFragment) b, i);
    }

    @Override
    public Object q(Object obj) {
        // Positions arrive boxed and are unboxed to int; t_2.a is returned because the interface
        // requires a result.
        invokeItemClick(((Number) obj).intValue());
        return t_2.a;
    }

    FavoritesFragment$ItemClickHandler(Object obj) {
        // The arity of 1 and the name and signature strings must match handleItemClicked(int).
        super(1, obj, FavoritesFragment.class, "handleItemClicked", "handleItemClicked(I)V", 0);
    }
}
