/*
 * List view that turns two key codes into jumps to the ends of the list and leaves every other key
 * to ListView.
 */
package com.dalvebex.apk2tv.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public class KeyAwareListView extends ListView {
    public KeyAwareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 89 selects the first row. Key code 90 selects the last row when an adapter is
        // set, and is consumed even without one, so neither key reaches the default handling.
        if (keyCode == 89) {
            setSelection(0);
            return true;
        }
        if (keyCode != 90) {
            return super.onKeyDown(keyCode, event);
        }
        if (getAdapter() != null) {
            setSelection(getAdapter().getCount() - 1);
        }
        return true;
    }
}
