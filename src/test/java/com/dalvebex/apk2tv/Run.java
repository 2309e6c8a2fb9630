package com.dalvebex.apk2tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.dalvebex.apk2tv.ui.main.MainActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helpers: the app started from MainActivity, the current screen, the main looper. */
final class Run {
    private Run() {
    }

    static MainActivity start(boolean tv) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("tv_mode", tv).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(MainActivity activity) {
        idle();
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main);
        return (T) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen's options menu as the app builds and prepares it. */
    static MenuBuilder menu(Fragment fragment) {
        MenuBuilder menu = new MenuBuilder(fragment.requireContext());
        fragment.onCreateOptionsMenu(menu, fragment.requireActivity().getMenuInflater());
        fragment.onPrepareOptionsMenu(menu);
        return menu;
    }
}
