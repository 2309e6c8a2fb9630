/*
 * RecyclerView whose measured height is capped at the height KeyboardUtils reports as available
 * for the hosting Activity.
 */
package com.dalvebex.apk2tv.ui.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import util.KeyboardUtils;

public class MaxHeightRecyclerView extends RecyclerView {
    /**
     * Starts at Integer.MAX_VALUE, so there is no cap unless the constructing context is itself an
     * Activity. The value is read once at construction and not updated later.
     */
    int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxHeight = Integer.MAX_VALUE;
        readMaxHeight(context);
    }

    private final void readMaxHeight(Context context) {
        if (context instanceof Activity) {
            this.maxHeight = KeyboardUtils.getAvailableHeight((Activity) context);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Clamps only the height after normal measurement and keeps the measured width. For
        // example, a list measuring 1200 with maxHeight 800 reports 800.
        if (getMeasuredHeight() > this.maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), this.maxHeight);
        }
    }
}
