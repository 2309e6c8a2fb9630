/*
 * Binds the phone browser layout: inflate() inflates fragment_browser and the private constructor
 * looks up the toolbar, the URL field and the cursor web view once by id. A missing id leaves its
 * field null.
 */
package com.dalvebex.apk2tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.dalvebex.apk2tv.R;
import com.dalvebex.apk2tv.ui.components.cursorwebview.CursorWebview;

/** View binding of fragment_browser (the phone browser). */
public final class FragmentBrowserBinding {
    private final FrameLayout rootView;
    public final Toolbar toolbar;
    public final EditText urlInput;
    public final CursorWebview cursorwebview;

    private FragmentBrowserBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.urlInput = rootView.findViewById(R.id.url_input);
        this.cursorwebview = rootView.findViewById(R.id.cursorwebview);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentBrowserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_browser, parent, attachToParent);
        // With attachToParent true, inflate returns the parent, so the newly added root is taken
        // as the parent's last child; a null parent then fails, and a non-FrameLayout root throws
        // ClassCastException.
        return new FragmentBrowserBinding((FrameLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}
