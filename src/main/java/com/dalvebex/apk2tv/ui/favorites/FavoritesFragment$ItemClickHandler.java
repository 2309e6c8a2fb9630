package com.dalvebex.apk2tv.ui.favorites;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Function reference to FavoritesFragment.handleItemClicked(int).
final class FavoritesFragment$ItemClickHandler extends FunctionReferenceImpl implements Function1 {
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

    FavoritesFragment$ItemClickHandler(Object obj) {
        // The arity of 1 and the name and signature strings must match handleItemClicked(int).
        super(1, obj, FavoritesFragment.class, "handleItemClicked", "handleItemClicked(I)V", 0);
    }
}
