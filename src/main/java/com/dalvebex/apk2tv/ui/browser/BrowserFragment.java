/*
 * Hosts the browser screen. It inflates its binding once and reuses it, and gives the base class a
 * WebClient whose page-start callback keeps the URL field in step with navigation. It also runs an
 * options menu for favorites, back and forward, settings and the install toggle. Item visibility
 * is worked out in onPrepareOptionsMenu from the WebView's current URL and history and from the
 * install permission. Each action that changes one of these calls invalidateOptionsMenu so the
 * menu is worked out again. getFavoritesStore throws until the public favoritesStore field has
 * been assigned.
 */
package com.dalvebex.apk2tv.ui.browser;

import navigation.ActivityNavigator;

import app.permission.InstallPermissions;

import base.BindingHelper;

import app.cursor.Direction;
import app.cursor.WebClient;

import logging.Logger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalvebex.apk2tv.R;
import com.dalvebex.apk2tv.ui.components.cursorwebview.CursorWebview;

import app.favorite.FavoritesStore;

import com.dalvebex.apk2tv.databinding.FragmentBrowserBinding;

public final class BrowserFragment extends BaseBrowserFragment<FragmentBrowserBinding> {
    /**
     * Must be assigned before the menu is prepared or a favorite is added. While it is null,
     * getFavoritesStore throws UninitializedPropertyAccessException instead of returning.
     */
    public FavoritesStore favoritesStore;

    /**
     * Only onPageStarted has behavior of its own. Every other callback forwards to the interface's
     * default implementations. The base class gets this object through getWebClient.
     */
    private final WebClient webViewListener = new WebClient() {
        @Override
        public void onEvent() {
            WebClient.DefaultImpls.onEvent(this);
        }

        @Override
        public boolean onKey(int keyCode) {
            return WebClient.DefaultImpls.onKey(this, keyCode);
        }

        @Override
        public void onScroll(Direction direction) {
            WebClient.DefaultImpls.onScroll(this, direction);
        }

        @Override
        public void onCursorMoved(float x, float y) {
            WebClient.DefaultImpls.onCursorMoved(this, x, y);
        }

        @Override
        public void onPageStarted(String url, Bitmap icon) {
            Intrinsics.checkNotNullParameter(url, "url");
            Logger.sink.info("Page started: %s", url);

            // A page whose URL contains the fixed download-link prefix clears the URL field and
            // returns early. Neither the URL text nor the background change below is applied to
            // such a page.
            if (StringsKt.contains(url, "https://downloads.example/get_link.php?code=", false)) {
                FragmentBrowserBinding binding = BrowserFragment.this.getBinding();
                TextView urlText;
                if (binding != null && (urlText = binding.urlInput) != null) {
                    urlText.setText("");
                    return;
                }
                return;
            }

            // Any other page shows its URL in the field. Each binding lookup here tolerates a null
            // binding, view or WebView by skipping that step.
            FragmentBrowserBinding binding2 = BrowserFragment.this.getBinding();
            TextView urlText2;
            if (binding2 != null && (urlText2 = binding2.urlInput) != null) {
                urlText2.setText(url);
            }

            FragmentBrowserBinding binding3 = BrowserFragment.this.getBinding();
            CursorWebview cursorWebview;
            WebView webView;
            if (binding3 == null || (cursorWebview = binding3.cursorwebview) == null || (webView = cursorWebview.getWebView()) == null) {
                return;
            }
            // Replaces the background value 0 set in onCreateView with -1 once an ordinary page
            // starts loading.
            webView.setBackgroundColor(-1);
        }

        @Override
        public void onPageFinished(String url) {
            WebClient.DefaultImpls.onPageFinished(this, url);
        }

        @Override
        public void onReceivedError(WebResourceRequest request, WebResourceError error) {
            WebClient.DefaultImpls.onReceivedError(this, request, error);
        }
    };

    /**
     * Runs when the binding's onLoad callback fires and loads the typed URL.
     */
    public static final void onPageLoad(BrowserFragment this$0) {
        this$0.onLoad();
    }

    /**
     * Delegates to the inherited handleLoadAction, so the load logic itself lives in the base
     * class.
     */
    private final void onLoad() {
        handleLoadAction();
    }

    /**
     * Serves as the completion callback of addCurrentPageToFavorites. It makes
     * onPrepareOptionsMenu run again against the updated store. It does nothing when the fragment
     * has no activity.
     */
    private static final Unit invalidateMenuAction(BrowserFragment this$0) {
        Activity activity = this$0.getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, the fragment receives none of the options-menu callbacks below.
        setHasOptionsMenu(true);
    }

    public final FavoritesStore getFavoritesStore() {
        FavoritesStore favoritesStore = this.favoritesStore;
        if (favoritesStore != null) {
            return favoritesStore;
        }
        Intrinsics.throwUninitializedPropertyAccessException("favoritesStore");
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.browser_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // A binding kept from an earlier call is reused, so the same root and WebView are
        // returned. The onLoad hook and the initial background are set only on first inflation.
        FragmentBrowserBinding binding = getBinding();
        if (binding != null) {
            FrameLayout root = binding.getRoot();
            Intrinsics.checkNotNull(root);
            Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
            return root;
        }
        // Passing false for attach leaves adding the returned view to the fragment framework, as
        // onCreateView requires.
        setBinding(FragmentBrowserBinding.inflate(inflater, container, false));
        BindingHelper.setOnLoad(getBinding(), new Function0() {
            @Override
            public final Unit invoke() {
                BrowserFragment.onPageLoad(BrowserFragment.this);
                return Unit.INSTANCE;
            }
        });
        CursorWebview cursorWebview = getBinding().cursorwebview;
        // The WebView background starts at 0 and stays so until onPageStarted sets -1 for an
        // ordinary page.
        cursorWebview.getWebView().setBackgroundColor(0);
        FrameLayout frameLayout = getBinding().getRoot();
        Intrinsics.checkNotNull(frameLayout);
        Intrinsics.checkNotNullExpressionValue(frameLayout, "getRoot(...)");
        return frameLayout;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        switch (item.getItemId()) {
            case R.id.action_favorite:
                // Stores the current page, then rebuilds the menu through invalidateMenuAction.
                addCurrentPageToFavorites(getFavoritesStore(), new Function0() {
                    @Override
                    public final Object invoke() {
                        Unit result;
                        result = BrowserFragment.invalidateMenuAction(BrowserFragment.this);
                        return result;
                    }
                });
                return true;
            case R.id.action_back:
                goBack();
                return true;
            case R.id.action_forward:
                goForward();
                return true;
            case R.id.action_settings: {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ActivityNavigator.openSettings(activity);
                }
                return true;
            }
            // The two install items set the flag and refresh the menu, so onPrepareOptionsMenu
            // shows the opposite item next time.
            case R.id.action_enable_install: {
                setInstallEnabled(true);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
                return true;
            }
            case R.id.action_disable_install: {
                setInstallEnabled(false);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        super.onPrepareOptionsMenu(menu);
        FragmentBrowserBinding current = getBinding();
        // The favorite item shows only when the store reports the current URL as not a favorite.
        // With no binding, the store is asked about null.
        menu.findItem(R.id.action_favorite).setVisible(!getFavoritesStore().isFavorite(current != null ? current.cursorwebview.getWebView().getUrl() : null));
        MenuItem findItem = menu.findItem(R.id.action_back);
        FragmentBrowserBinding binding = getBinding();
        CursorWebview cursorWebview2;
        WebView webView2;
        // The back and forward items show only when the WebView has history in that direction.
        // They are hidden whenever the binding, view or WebView is null.
        findItem.setVisible((binding == null || (cursorWebview2 = binding.cursorwebview) == null || (webView2 = cursorWebview2.getWebView()) == null) ? false : webView2.canGoBack());
        MenuItem findItem2 = menu.findItem(R.id.action_forward);
        FragmentBrowserBinding binding2 = getBinding();
        CursorWebview cursorWebview;
        WebView webView;
        findItem2.setVisible((binding2 == null || (cursorWebview = binding2.cursorwebview) == null || (webView = cursorWebview.getWebView()) == null) ? false : webView.canGoForward());
        // Exactly one of the two install items is visible, chosen by the current system
        // permission.
        boolean canInstall = InstallPermissions.canInstall(getContext());
        menu.findItem(R.id.action_enable_install).setVisible(!canInstall);
        menu.findItem(R.id.action_disable_install).setVisible(canInstall);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read again from the system on every resume, so it follows the permission
        // even if it changed while paused. The menu is then rebuilt to match.
        setInstallEnabled(InstallPermissions.canInstall(getContext()));
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public WebClient getWebClient() {
        return this.webViewListener;
    }
}
