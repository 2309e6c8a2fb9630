/*
 * Edit text that uses two key codes to move the caret to the start or end of the text before
 * passing the key on.
 */
package com.dalvebex.apk2tv.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class TvCompatibleEditText extends AppCompatEditText {
    public TvCompatibleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 19 moves the caret to the start unless the selection already starts there. In
        // that case it returns false so other handlers get the event. Key code 20 does the same
        // with the selection end, using length 0 for null text.
        if (keyCode == 19) {
            if (getSelectionStart() == 0) {
                return false;
            }
            setSelection(0);
            return true;
        }
        if (keyCode != 20) {
            return super.onKeyDown(keyCode, event);
        }
        int end = getText() != null ? getText().length() : 0;
        if (getSelectionEnd() == end) {
            return false;
        }
        setSelection(end);
        return true;
    }
}
