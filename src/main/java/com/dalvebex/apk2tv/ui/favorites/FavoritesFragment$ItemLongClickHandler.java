package com.dalvebex.apk2tv.ui.favorites;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

// Function reference to FavoritesFragment.handleItemLongClicked(int).
final class FavoritesFragment$ItemLongClickHandler extends FunctionReferenceImpl implements Function1 {
    public final void invokeItemLongClick(int i) {
        FavoritesFragment.onItemLongClicked((FavoritesFragment) receiver, i);
    }

    @Override
    public Object invoke(Object obj) {
        // Positions arrive boxed and are unboxed to int; Unit is returned because the interface
        // requires a result.
        invokeItemLongClick(((Number) obj).intValue());
        return Unit.INSTANCE;
    }

    FavoritesFragment$ItemLongClickHandler(Object obj) {
        // The arity of 1 and the name and signature strings must match handleItemLongClicked(int).
        super(1, obj, FavoritesFragment.class, "handleItemLongClicked", "handleItemLongClicked(I)V", 0);
    }
}
