/*
 * start points the app at a local configuration server, seeds tv_mode, builds MainActivity and
 * lets the main looper run. open clicks a row of the navigation list by the destination's ordinal,
 * and idle advances the looper by a second so posted work runs. shot draws a view into a bitmap
 * and writes it as a PNG named after the screen.
 */
package com.dalvebex.apk2tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.dalvebex.apk2tv.ui.main.MainActivity;
import com.dalvebex.apk2tv.ui.navigation.NavigationDestination;
import com.dalvebex.apk2tv.ui.settings.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: runs the app from MainActivity under Robolectric, once as a phone and once
 * in TV mode, opens each screen through the app's own navigation and saves a screenshot of each
 * to target/screenshots. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    static final File OUT = new File("target/screenshots");

    @Test
    @Config(qualifiers = "w411dp-h731dp")
    public void phone() throws Exception {
        MainActivity activity = start(false);
        shot(activity, "phone-browser");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        idle();
        // After the first DPAD key the latest dialog is the TV-mode offer, which is shot and
        // dismissed before the drawer is used.
        Dialog offer = ShadowDialog.getLatestDialog();
        shot(offer.getWindow().getDecorView(), "phone-tv-mode-offer");
        offer.dismiss();
        // Each destination is opened through the drawer. The drawer is opened and closed without
        // animation, so no animation has to finish before the shot.
        for (NavigationDestination destination : NavigationDestination.values()) {
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            drawer.openDrawer(GravityCompat.START, false);
            idle();
            // The drawer itself is shot only on the HOME pass.
            if (destination == NavigationDestination.HOME) shot(activity, "phone-drawer");
            open(activity.findViewById(R.id.nav_drawer), destination);
            drawer.closeDrawer(GravityCompat.START, false);
            idle();
            shot(activity, "phone-" + destination.name().toLowerCase());
        }
        // Settings is a separate activity, built and shot on its own after the drawer screens.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        shot(settings, "phone-settings");
    }

    /**
     * The qualifiers give a 960 by 540 dp landscape screen, which stands for a TV.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land")
    public void tv() throws Exception {
        MainActivity activity = start(true);
        shot(activity, "tv-browser");
        // The MENU key is sent as a down and then an up, as a real press gives, before the menu
        // dialog is read.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        shot(menu.getWindow().getDecorView(), "tv-menu");
        menu.dismiss();
        for (NavigationDestination destination : NavigationDestination.values()) {
            // On TV the side navigation fragment is on screen, so its list is clicked directly,
            // with no drawer.
            open(activity.findViewById(R.id.nav_fragment), destination);
            shot(activity, "tv-" + destination.name().toLowerCase());
        }
    }

    static MainActivity start(boolean tv) throws Exception {
        HttpServer server = ConfigServer.start(Paths.get("stubs/monetization-config.json"));
        // Both preferences are committed before the activity is built, so its first read sees
        // them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("tv_mode", tv)
                .putString("config_server_url", ConfigServer.address(server))
                .commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void open(View navigation, NavigationDestination destination) {
        ListView list = navigation.findViewById(R.id.nav_list);
        // The row is found by the enum's ordinal, so the list's rows have to be in the order
        // NavigationDestination declares.
        int position = destination.ordinal();
        // The position is passed both as the position and as the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    static void idle() {
        // idleFor advances the looper's clock by a second and runs every task due by then, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow().getDecorView(), name);
    }

    static void shot(View root, String name) throws Exception {
        // The bitmap takes the view's laid-out size, and native graphics mode makes draw paint
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        OUT.mkdirs();
        File file = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
