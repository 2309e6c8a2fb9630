/*
 * A fresh phone-mode MainActivity is started before each test, and its browser fragment, WebView
 * and URL field are taken from it. Each test then acts through the WebView's client, the URL
 * field's editor action or the browser's options menu. It checks the field, the last loaded URL,
 * which menu items are visible, toasts and started intents.
 */
package com.dalvebex.apk2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalvebex.apk2tv.ui.browser.BrowserFragment;
import com.dalvebex.apk2tv.ui.components.cursorwebview.CursorWebview;
import com.dalvebex.apk2tv.ui.main.MainActivity;
import com.dalvebex.apk2tv.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone browser: URL bar, typed URLs and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    MainActivity activity;
    BrowserFragment browser;
    WebView webView;
    EditText urlInput;

    @Before
    public void start() {
        activity = Run.start(false);
        browser = Run.screen(activity);
        // The WebView sits inside the CursorWebview and is read from it.
        webView = ((CursorWebview) browser.requireView().findViewById(R.id.cursorwebview)).getWebView();
        urlInput = browser.requireView().findViewById(R.id.url_input);
    }

    @Test
    public void pageStartShowsItsUrlAndTheGetLinkPrefixClearsIt() {
        // The client that the browser set on the WebView is called directly, as a page load would
        // call it.
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, "https://example.org/page", null);
        assertEquals("https://example.org/page", urlInput.getText().toString());
        // A URL with the get_link.php path empties the field instead of showing it.
        client.onPageStarted(webView, "https://downloads.example/get_link.php?code=42", null);
        assertEquals("", urlInput.getText().toString());
    }

    @Test
    public void aTypedUrlLoadsNormalizedAndAnInvalidOneIsRefused() {
        urlInput.setText("example.org");
        urlInput.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.org", shadowOf(webView).getLastLoadedUrl());
        // A return to the app keeps the page that was open.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertSame(browser, Run.screen(activity));
        assertEquals("https://example.org", shadowOf(webView).getLastLoadedUrl());
        // A true result from shouldOverrideUrlLoading means the WebView doesn't load the text
        // itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "not a url"));
    }

    @Test
    public void favouriteIsAddedThroughTheDialogOnceAndThenHidden() {
        Menu menu = Run.menu(browser);
        // The add item shows while the page isn't a favourite.
        assertTrue(menu.findItem(R.id.action_favorite).isVisible());
        browser.onOptionsItemSelected(menu.findItem(R.id.action_favorite));
        // The dialog's confirming button adds the current page.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        assertEquals(activity.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        assertTrue(browser.getFavoritesStore().isFavorite(webView.getUrl()));
        assertFalse(Run.menu(browser).findItem(R.id.action_favorite).isVisible());
        // The old menu reference still reaches the handler even though the item is now hidden, and
        // the answer is the toast for an existing entry.
        browser.onOptionsItemSelected(menu.findItem(R.id.action_favorite));
        assertEquals(activity.getString(R.string.entry_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndForwardFollowTheHistory() {
        // The WebView's history, as the pages would fill it.
        shadowOf(webView).pushEntryToHistory("https://example.org/first");
        // Two entries leave the history at its second page, so only back can be taken.
        shadowOf(webView).pushEntryToHistory("https://example.org/second");
        Menu menu = Run.menu(browser);
        assertTrue(menu.findItem(R.id.action_back).isVisible());
        assertFalse(menu.findItem(R.id.action_forward).isVisible());
        // After back the history stands at its first page, so back is hidden and forward shows.
        browser.onOptionsItemSelected(menu.findItem(R.id.action_back));
        menu = Run.menu(browser);
        assertFalse(menu.findItem(R.id.action_back).isVisible());
        assertTrue(menu.findItem(R.id.action_forward).isVisible());
    }

    @Test
    public void installSwitchShowsExactlyOneItemAndSettingsOpen() {
        Menu menu = Run.menu(browser);
        // Installing starts enabled, so only the item that disables it shows.
        assertTrue(menu.findItem(R.id.action_disable_install).isVisible());
        assertFalse(menu.findItem(R.id.action_enable_install).isVisible());
        // Choosing it swaps which of the two items shows.
        browser.onOptionsItemSelected(menu.findItem(R.id.action_disable_install));
        menu = Run.menu(browser);
        assertTrue(menu.findItem(R.id.action_enable_install).isVisible());
        assertFalse(menu.findItem(R.id.action_disable_install).isVisible());

        browser.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        // getNextStartedActivity returns the intent the activity started, and that intent must
        // name SettingsActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }
}
