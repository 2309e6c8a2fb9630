/*
 * Equality and hashing delegate to the wrapped function, so two adapters around the same function
 * compare equal.
 */
package app.ui.window;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Wraps a Kotlin no-argument function so it can be passed where a AppBarConfiguration.OnNavigateUpListener is expected.
 */
public final class BooleanSupplierAdapter implements AppBarConfiguration.OnNavigateUpListener, FunctionAdapter {
    private final Function0 function;

    public BooleanSupplierAdapter(Function0 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override
    public final Function getFunctionDelegate() {
        return function;
    }

    @Override
    public final boolean onNavigateUp() {
        // The function must return a non-null Boolean; the cast and unboxing fail otherwise.
        return (Boolean) function.invoke();
    }

    @Override
    public final boolean equals(Object obj) {
        // Any other listener that is also a FunctionAdapter compares by its delegate, so equality
        // holds across adapter classes wrapping the same function.
        if (obj instanceof AppBarConfiguration.OnNavigateUpListener && (obj instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
