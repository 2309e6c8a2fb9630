package com.dalvebex.apk2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.dalvebex.apk2tv.ui.components.cursorwebview.CursorWebview;
import com.dalvebex.apk2tv.ui.browser.BrowserFragment;
import com.dalvebex.apk2tv.ui.browser.BrowserFragmentTV;
import com.dalvebex.apk2tv.ui.main.MainActivity;
import com.dalvebex.apk2tv.ui.navigation.NavigationFragmentTV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Fragment current(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void phoneStartShowsTheBrowserLoadingTheHomePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment fragment = current(activity);
        assertTrue(fragment instanceof BrowserFragment);
        CursorWebview page = activity.findViewById(R.id.cursorwebview);
        assertEquals(activity.getString(R.string.default_home_url), shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void tvModeStartShowsTheTvLayoutWithTheSideNavigation() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("tv_mode", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(current(activity) instanceof BrowserFragmentTV);
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.nav_fragment));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.nav_fragment) instanceof NavigationFragmentTV);
    }
}
