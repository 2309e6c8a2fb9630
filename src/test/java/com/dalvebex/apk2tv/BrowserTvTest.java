/*
 * Drives the TV browser screen with key events sent to the activity, then checks what reaches the
 * page's WebView, where focus goes and what the menu dialog does. Before each test, start()
 * records every touch the WebView gets and gives focus to the cursor overlay, so D-pad keys go to
 * the cursor. Keys go in as down/up pairs through press(), which runs the main looper in between
 * so timed cursor movement can happen while a key is held. The menu tests open the dialog with the
 * menu key and click rows by adapter position, so they depend on the menu's row order.
 */
package com.dalvebex.apk2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.apk2tv.ui.browser.BrowserFragmentTV;
import com.dalvebex.apk2tv.ui.components.cursorwebview.CursorWebview;
import com.dalvebex.apk2tv.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.permission.InstallPermissions;

/** The TV browser: the D-pad cursor, focus hand-over, keys, the URL field and the menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class BrowserTvTest {
    MainActivity activity;
    BrowserFragmentTV browser;
    CursorWebview page;
    View overlay;
    WebView webView;
    final List<MotionEvent> touches = new ArrayList<>();

    @Before
    public void start() {
        activity = Run.start(true);
        browser = Run.screen(activity);
        page = browser.requireView().findViewById(R.id.cursorwebview);
        webView = page.getWebView();
        // The second child of the cursor view is the overlay this test focuses to receive the
        // D-pad keys; index 1 depends on the child order inside CursorWebview.
        overlay = page.getChildAt(1);
        // MotionEvent.obtain copies each event because the framework may recycle the original
        // after dispatch. The lambda returns the result of add, which is true, so the listener
        // also reports the touch as consumed.
        webView.setOnTouchListener((v, e) -> touches.add(MotionEvent.obtain(e)));
        overlay.requestFocus();
        Run.idle();
    }

    /**
     * Both events share the down time now, and the up event carries the later clock, so the pair
     * reads as one press held for holdMillis. Idling that long lets delayed cursor steps run while
     * the key is down.
     */
    void press(int keyCode, long holdMillis) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        Run.idleFor(holdMillis);
        activity.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
        Run.idle();
    }

    @Test
    public void dpadMovesTheCursorAndCentreClicksThere() {
        // Holding right for three seconds takes the cursor to the right edge. The centre press
        // then produces one down touch and one up touch at that point.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 3000);
        press(KeyEvent.KEYCODE_DPAD_CENTER, 10);
        assertEquals(2, touches.size());
        assertEquals(MotionEvent.ACTION_DOWN, touches.get(0).getAction());
        assertEquals(MotionEvent.ACTION_UP, touches.get(1).getAction());
        // The cursor went from x 250 to the right edge, inside the renderer's padding.
        assertTrue(touches.get(0).getX() > overlay.getWidth() - 100);
        assertEquals(250f, touches.get(0).getY(), 0.5f);
    }

    @Test
    public void releaseAtTheTopEdgeHandsFocusToTheUrlFieldAndLeftToTheSideNavigation() {
        // Holding up runs the cursor into the top edge, and releasing there moves focus out of the
        // page to the URL field.
        press(KeyEvent.KEYCODE_DPAD_UP, 3000);
        assertTrue(browser.requireView().findViewById(R.id.url_input).hasFocus());

        // Focus is put back on the overlay first, because the previous step left it on the URL
        // field.
        overlay.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_LEFT, 3000);
        View navigation = activity.findViewById(R.id.nav_fragment);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        assertTrue(((ViewGroup) navigation).hasFocus());
    }

    @Test
    public void backAndPlayPauseWalkTheHistory() {
        // The shadow history gets two entries, so the current page is b and a is one step back.
        shadowOf(webView).pushEntryToHistory("https://example.org/a");
        shadowOf(webView).pushEntryToHistory("https://example.org/b");
        press(KeyEvent.KEYCODE_BACK, 10);
        assertEquals("https://example.org/a", webView.getOriginalUrl());
        // After going back to a, play/pause goes forward again to b.
        press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 10);
        assertEquals("https://example.org/b", webView.getOriginalUrl());
    }

    @Test
    public void theUrlFieldLoadsWhatIsTyped() {
        EditText url = browser.requireView().findViewById(R.id.url_input);
        url.setText("example.org/tv");
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.org/tv", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Idles first so the dialog's list has laid out its rows. findViewHolderForAdapterPosition
     * returns null for a row that is not bound yet.
     */
    static RecyclerView menuList(Dialog dialog) {
        Run.idle();
        return dialog.findViewById(R.id.menu_list);
    }

    static void clickRow(Dialog dialog, int position) {
        RecyclerView list = menuList(dialog);
        // The click goes to the title view inside the row; the header test below expects that view
        // to be disabled when the row must not react.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.menu_title).performClick();
        Run.idle();
    }

    Dialog openMenu() {
        press(KeyEvent.KEYCODE_MENU, 10);
        // The menu key opens a dialog, and the newest dialog Robolectric has seen is taken to be
        // the menu.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void menuZoomsInStepsBetweenBoundsAndResets() {
        // Row 6 zooms out, row 5 zooms in and row 7 resets. Four zoom-outs from the default are
        // expected to stop at 40, and fourteen zoom-ins from 40 to stop at 300. The stored setting
        // read back through InstallPermissions must match the WebView's value.
        for (int i = 0; i < 4; i++) clickRow(openMenu(), 6);
        assertEquals(40, webView.getSettings().getTextZoom());
        assertEquals(40, InstallPermissions.getTextZoom(activity));
        for (int i = 0; i < 14; i++) clickRow(openMenu(), 5);
        assertEquals(300, webView.getSettings().getTextZoom());
        clickRow(openMenu(), 7);
        assertEquals(100, webView.getSettings().getTextZoom());
    }

    @Test
    public void menuFullscreenHidesTheTopBarAndJavaScriptToggles() {
        // Row 2 toggles fullscreen: the first click hides the top bar and makes the activity
        // fullscreen, and the second click undoes both.
        clickRow(openMenu(), 2);
        assertEquals(View.GONE, browser.requireView().findViewById(R.id.layout_browser_top).getVisibility());
        assertTrue(activity.isFullscreen());
        clickRow(openMenu(), 2);
        assertEquals(View.VISIBLE, browser.requireView().findViewById(R.id.layout_browser_top).getVisibility());
        assertFalse(activity.isFullscreen());

        // With the zoom at 100 the reset entry is hidden, so JavaScript is the eighth row.
        boolean before = webView.getSettings().getJavaScriptEnabled();
        clickRow(openMenu(), 7);
        assertEquals(!before, webView.getSettings().getJavaScriptEnabled());
        assertEquals(!before, InstallPermissions.isJavaScriptEnabled(activity));
    }

    @Test
    public void favouritesSubmenuWithoutFavouritesShowsAHeaderThatCantBeClicked() {
        Dialog dialog = openMenu();
        // Row 0 opens the favourites submenu inside the same dialog, so the list's contents change
        // rather than a new dialog appearing.
        clickRow(dialog, 0);
        RecyclerView list = dialog.findViewById(R.id.menu_list);
        View header = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu_title);
        assertFalse(header.isEnabled());
        assertEquals(activity.getString(R.string.menu_no_favorites), ((android.widget.TextView) header).getText().toString());
        // Back inside the submenu returns the same dialog to the main menu, which has nine rows.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Run.idle();
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void favouritesSubmenuOpensTheChosenFavouriteAndHistoryEntriesReachThePage() {
        ((App) activity.getApplication()).graph.getFavoritesStore().add(new app.favorite.Favorite("Example", "https://example.org/fav"));
        // The favourite added to the app's store just above appears as row 1 of the submenu, and
        // clicking it loads its URL.
        Dialog dialog = openMenu();
        clickRow(dialog, 0);
        clickRow(dialog, 1);
        assertEquals("https://example.org/fav", shadowOf(webView).getLastLoadedUrl());

        // Row 4 clears the WebView's history, and row 3 reloads the page once.
        clickRow(openMenu(), 4);
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        clickRow(openMenu(), 3);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void menuWrapsFromTheFirstRowToTheLastAndTheBannerShows() {
        Dialog dialog = openMenu();
        RecyclerView list = menuList(dialog);
        // Up from the first row wraps to the last row, at position 8.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        Run.idle();
        assertTrue(list.findViewHolderForAdapterPosition(8).itemView.hasFocus());

        // The last row opens a separate dialog that holds an image.
        clickRow(dialog, 8);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertNotNull(banner.findViewById(R.id.dialog_image));
        assertTrue(banner.isShowing());
    }
}
