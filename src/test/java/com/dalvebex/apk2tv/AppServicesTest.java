/*
 * Each test drives the real MainActivity or SettingsActivity under Robolectric. It checks the
 * results through shared preferences, the dialogs and toasts shown, and the fragment on screen.
 * The monetization tests point config_server_url at a local server that serves a JSON file before
 * the app starts, and then wait until the fetched configuration is stored.
 */
package com.dalvebex.apk2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.monetization.AdType;
import app.monetization.MonetizationConfigRepository;

import com.dalvebex.apk2tv.ui.browser.BrowserFragmentTV;
import com.dalvebex.apk2tv.ui.main.MainActivity;
import com.dalvebex.apk2tv.ui.settings.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The TV-mode offer, the settings, the monetization configuration and the ad manager's start. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    /**
     * These are the default preferences the app reads; tests write to them before starting an
     * activity to choose what it sees.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theFirstArrowOnAPhoneOffersTvModeOnceAndTheSwitchTakesTheTvLayout() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Run.idle();
        // The test expects a DPAD key on a phone layout to bring up the TV-mode offer.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        Run.idle();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.dismiss();
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        Run.idle();
        // The latest dialog is still the dismissed offer, so the second key showed no new one.
        assertTrue(ShadowDialog.getLatestDialog() == offer);

        // With this flag set back to false, the test expects the next key to show the offer again,
        // and it then accepts it.
        prefs().edit().putBoolean("onetime_dialog_switch_to_tv_mode", false).commit();
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        Run.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        Run.idle();
        assertTrue(prefs().getBoolean("tv_mode", false));
        // The stored tv_mode is read again when the activity is restarted, and the activity must
        // then show the TV layout.
        assertTvLayout(Run.restarted(controller.get()));
    }

    /**
     * The TV layout means the TV browser fragment on screen and the side navigation fragment in
     * the view tree.
     */
    static void assertTvLayout(MainActivity activity) {
        assertTrue(Run.screen(activity) instanceof BrowserFragmentTV);
        assertNotNull(activity.findViewById(R.id.nav_fragment));
    }

    @Test
    public void theSettingsTvModeSwitchTakesEffectOnReturn() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and stopping the main activity plays the part of settings opening over it.
        main.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Run.idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        // The tv_mode switch and the home_url and compact_list preferences all have to be in the
        // screen the fragment builds.
        SwitchPreferenceCompat tvMode = fragment.findPreference("tv_mode");
        assertEquals(settings.getString(R.string.preference_switch_to_tv_mode_title), tvMode.getTitle().toString());
        assertNotNull(fragment.findPreference("home_url"));
        assertNotNull(fragment.findPreference("compact_list"));
        // The click toggles and persists the switch, and the main activity must show the TV layout
        // once it is restarted and resumed.
        tvMode.performClick();
        settings.finish();
        main.restart().resume();
        assertTvLayout(Run.restarted(main.get()));
    }

    @Test
    public void theStartFetchesTheConfigurationAndStartsTheAdManagerAtOnce() throws Exception {
        HttpServer server = ConfigServer.start(java.nio.file.Paths.get("stubs/monetization-config.json"));
        prefs().edit().putString("config_server_url", ConfigServer.address(server)).commit();
        MainActivity activity = Run.start(false);
        // A toast saying that attribution is ready shows during the start.
        assertEquals(activity.getString(R.string.attribution_ready), ShadowToast.getTextOfLatestToast());
        SharedPreferences stored = activity.getSharedPreferences("monetization_prefs", Context.MODE_PRIVATE);
        // The configuration arrives after the start, so the test waits until it is stored under
        // config_v2 in monetization_prefs before checking it.
        Run.until(() -> stored.getString("config_v2", null) != null);
        assertTrue(stored.getString("config_v2", null).contains("70"));
        // stop(0) closes the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Test
    public void adTypeFollowsTheStoredWeightsAndAnUnpaidUserAlwaysGetsTheBanner() throws Exception {
        Path config = Files.createTempFile("config", ".json");
        // With a weight of 0 for the banner and 100 for donations, a banner answer can't come from
        // the weights, so it shows the rule for an unpaid user.
        Files.write(config, "{\"adBanner\": 0, \"donations\": 100}".getBytes());
        HttpServer server = ConfigServer.start(config);
        prefs().edit().putString("config_server_url", ConfigServer.address(server)).commit();
        MainActivity activity = Run.start(false);
        AppGraph graph = ((App) activity.getApplication()).graph;
        // The graph's ad selector is expected to be the configuration repository; the cast fails
        // otherwise.
        MonetizationConfigRepository repository = (MonetizationConfigRepository) graph.getAdSelector();
        SharedPreferences stored = activity.getSharedPreferences("monetization_prefs", Context.MODE_PRIVATE);
        Run.until(() -> stored.getString("config_v2", null) != null);

        assertEquals(AdType.AD_BANNER, repository.chooseAdType());
        graph.getIapHelper().setPremiumForTest(true);
        // Once the user is premium the stored weights decide, and 100 for donations against 0
        // gives DONATIONS.
        assertEquals(AdType.DONATIONS, repository.chooseAdType());
        // Unparsable stored text, and then no stored text at all, both give the banner, even for
        // the premium user.
        stored.edit().putString("config_v2", "{broken").commit();
        assertEquals(AdType.AD_BANNER, repository.chooseAdType());
        stored.edit().remove("config_v2").commit();
        assertEquals(AdType.AD_BANNER, repository.chooseAdType());
        graph.getIapHelper().setPremiumForTest(false);
        server.stop(0);
    }
}
