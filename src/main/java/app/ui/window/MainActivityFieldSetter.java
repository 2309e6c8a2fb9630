package app.ui.window;

import billing.IapHelper;

import app.favorite.FavoritesStore;

import app.home.HomeUrlProvider;

import app.monetization.AdSelector;

import com.dalvebex.apk2tv.ui.main.MainActivity;

/**
 * Field setter helpers for MainActivity.
 * These methods use direct field access.
 */
public abstract class MainActivityFieldSetter {

    /**
     * Directly sets the 'favStore' field.
     */
    public static void setPlaybackState(MainActivity instance, FavoritesStore value) {
        // Assigns the field directly; null is accepted and stored as is.
        instance.favStore = value;
    }

    /**
     * Directly sets the 'homeUrlProvider' field.
     */
    public static void setChannelList(MainActivity instance, HomeUrlProvider value) {
        // Despite the method name, the field written is homeUrlProvider.
        instance.homeUrlProvider = value;
    }

    /**
     * Directly sets the 'iapHelper' field.
     */
    public static void setEpgData(MainActivity instance, IapHelper value) {
        // Despite the method name, the field written is iapHelper.
        instance.iapHelper = value;
    }

    /**
     * Directly sets the 'monetizationManager' field.
     */
    public static void setPlayerController(MainActivity instance, AdSelector value) {
        // Despite the method name, the field written is monetizationManager.
        instance.monetizationManager = value;
    }
}
