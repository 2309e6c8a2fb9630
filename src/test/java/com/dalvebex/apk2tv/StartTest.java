/*
 * Starts MainActivity through Run.start in phone mode and in TV mode and checks which screen the
 * navigation host shows. The phone test reads the WebView's last loaded URL through its
 * Robolectric shadow. The TV test also checks the side navigation fragment and that system bar
 * insets become padding on the main container.
 */
package com.dalvebex.apk2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import com.dalvebex.apk2tv.ui.browser.BrowserFragment;
import com.dalvebex.apk2tv.ui.browser.BrowserFragmentTV;
import com.dalvebex.apk2tv.ui.components.cursorwebview.CursorWebview;
import com.dalvebex.apk2tv.ui.main.MainActivity;
import com.dalvebex.apk2tv.ui.navigation.NavigationFragmentTV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void phoneStartShowsTheBrowserLoadingTheHomePage() {
        MainActivity activity = Run.start(false);
        assertTrue(Run.screen(activity) instanceof BrowserFragment);
        CursorWebview page = activity.findViewById(R.id.cursorwebview);
        // The shadow records the URL passed to loadUrl, so this checks the request without any
        // page being fetched.
        assertEquals(activity.getString(R.string.default_home_url), shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void tvModeStartShowsTheTvLayoutWithTheSideNavigation() {
        MainActivity activity = Run.start(true);
        assertTrue(Run.screen(activity) instanceof BrowserFragmentTV);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_fragment) instanceof NavigationFragmentTV);
        // The window draws behind the system bars, so their insets pad the main container.
        View main = activity.findViewById(R.id.main_container);
        // Top 40 and bottom 30 are distinct so each padding side can be matched to its inset.
        main.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 40, 0, 30)).build());
        assertEquals(40, main.getPaddingTop());
        assertEquals(30, main.getPaddingBottom());
    }
}
