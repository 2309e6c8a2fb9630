/*
 * Binds the TV browser layout: inflate() inflates fragment_browser_tv, and the private constructor
 * resolves the top bar, URL field, menu button and cursor web view by id into final fields, each
 * null if the layout lacks that id.
 */
package com.dalvebex.apk2tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalvebex.apk2tv.R;
import com.dalvebex.apk2tv.ui.components.cursorwebview.CursorWebview;

/** View binding of fragment_browser_tv (the TV browser with its top bar). */
public final class FragmentBrowserTvBinding {
    private final LinearLayout rootView;
    public final LinearLayout layoutBrowserTop;
    public final EditText urlInput;
    public final View btnMenu;
    public final CursorWebview cursorwebview;

    private FragmentBrowserTvBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.layoutBrowserTop = rootView.findViewById(R.id.layout_browser_top);
        this.urlInput = rootView.findViewById(R.id.url_input);
        this.btnMenu = rootView.findViewById(R.id.btn_menu);
        this.cursorwebview = rootView.findViewById(R.id.cursorwebview);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentBrowserTvBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_browser_tv, parent, attachToParent);
        // When attached, the inflater returns the parent rather than the new view, so the
        // binding's root is the parent's last child. The root must be a LinearLayout, or the cast
        // throws.
        return new FragmentBrowserTvBinding((LinearLayout) (attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : root));
    }
}
