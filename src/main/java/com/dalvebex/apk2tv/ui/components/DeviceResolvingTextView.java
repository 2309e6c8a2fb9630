/*
 * Text view that reads a resource id from its XML attributes and shows the text DeviceTextResolver
 * returns for that id in the view's context.
 */
package com.dalvebex.apk2tv.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

import utils.DeviceTextResolver;

import com.dalvebex.apk2tv.R;

public final class DeviceResolvingTextView extends AppCompatTextView {
    public DeviceResolvingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DeviceResolvingTextView, 0, 0);
        Intrinsics.checkNotNullExpressionValue(attributes, "obtainStyledAttributes(...)");
        // Reads index 0 of the styleable as a resource id, where 0 means the attribute is absent
        // and the default text is kept. The array is recycled before the id is used, as TypedArray
        // requires.
        int resId = attributes.getResourceId(0, 0);
        attributes.recycle();
        if (resId != 0) {
            setDeviceSpecificText(resId);
        }
    }

    /**
     * Can also be called at runtime to replace the text. Resolution always uses the view's own
     * context.
     */
    public final void setDeviceSpecificText(int resId) {
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        setText(DeviceTextResolver.resolve(context, resId));
    }
}
