/*
 * Builds the browser's ten-item options menu and a favorites submenu, and routes each choice to a
 * BrowserMenuListener. The constructor reads titles from a string array and rewrites some of them
 * by platform, fullscreen state and text zoom. It then nests a MenuModel of favorite captions
 * under main item 0. MenuDialogs draws both models in one dialog and reports the model and the
 * chosen id. Main ids map to listener callbacks, and submenu ids index the favorites loaded at
 * construction.
 */
package app.ui.dialog;

import com.dalvebex.apk2tv.R;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogHolder;

import app.util.AppContextUtils;

import common.EntryPoint;

import device.TvDetector;

import app.favorite.Favorite;

import app.permission.InstallPermissions;

import app.ui.window.FullscreenState;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/** @noinspection ALL*/
public final class BrowserMenuDialog {
    public static final BrowserMenuDialogCompanion companion = new BrowserMenuDialogCompanion(null);

    /** @noinspection ALL*/
    private static final int[] menuIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    private DialogHolder dialog;
    private BrowserMenuListener listener;
    /**
     * Favorites read from the store at construction; submenu ids are positions in this list,
     * matching the order of the captions built from it.
     */
    private ArrayList tracks;

    /**
     * Callback names do not follow menu order: onMenuItemSelected maps each main id to one of
     * them, and the menu key also triggers onSixthAction.
     */
    public interface BrowserMenuListener {
        void onFavoriteChosen(Favorite favorite);

        void onNinthAction();
        void onEighthAction();
        void onSeventhAction();
        void onSixthAction();
        void onFifthAction();
        void onFourthAction();
        void onThirdAction();
        void onSecondAction();
        void onFirstAction();
    }

    public BrowserMenuDialog(FragmentActivity activity, BrowserMenuListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");
        boolean TV = TvDetector.isTv(activity);
        boolean isAmazonOrTV = AppContextUtils.isAmazonOrTv(activity);

        this.listener = listener;
        String[] trackMenuItems = activity.getResources().getStringArray(R.array.browser_menu);
        Intrinsics.checkNotNullExpressionValue(trackMenuItems, "getStringArray(...)");
        this.tracks = EntryPoint.from(activity).getStore().getFavorites();
        String[] trackTitles = new String[tracks.size()];
        int iterCount = tracks.size();
        for (int i = 0; i < iterCount; i++) {
            String category = ((Favorite) tracks.get(i)).getLabel();
            String caption = ((Favorite) tracks.get(i)).getName();
            // A non-empty label becomes the caption with the name in parentheses, e.g. label
            // "News" and name "Site" give "News (Site)"; a null or empty label leaves just the
            // name.
            if (category != null && category.length() > 0) {
                caption = category + " (" + ((Favorite) tracks.get(i)).getName() + ")";
            }
            trackTitles[i] = caption;
        }

        // Main ids are 0 to 9 in array order; with no back entry or header, getItem(n) here is
        // simply the nth title, hidden or not.
        MenuModel trackMenuModel = new MenuModel(menuIds, trackMenuItems);
        if (TV) {
            trackMenuModel.getItem(8).setTitle(activity.getString(R.string.menu_javascript_tv));
        }
        // Item 7 (zoom reset) is hidden when the text zoom is already 100.
        trackMenuModel.getItem(7).setVisible(InstallPermissions.getTextZoom(activity) != 100);
        if (isAmazonOrTV) {
            // Item 2's title is chosen from four strings, depending on platform and whether the
            // browser is fullscreen.
            if (FullscreenState.isFullscreen(activity)) {
                trackMenuModel.getItem(2).setTitle(activity.getString(R.string.menu_fullscreen_exit_tv));
            } else {
                trackMenuModel.getItem(2).setTitle(activity.getString(R.string.menu_fullscreen_tv));
            }
        } else {
            if (FullscreenState.isFullscreen(activity)) {
                trackMenuModel.getItem(2).setTitle(activity.getString(R.string.menu_fullscreen_exit));
            } else {
                trackMenuModel.getItem(2).setTitle(activity.getString(R.string.menu_fullscreen));
            }
        }

        // Null ids make each favorite's id its index; passing the parent adds a back entry at
        // position 0 that returns to the main menu.
        MenuModel subMenu = new MenuModel(null, trackTitles, activity, trackMenuModel);
        trackMenuModel.setSubMenu(0, subMenu);
        // Items 0-1 form group 1 and items 2-9 group 2, so the adapter draws a divider under item
        // 1, where the group changes.
        trackMenuModel.setItemGroup(1, 0, 1);
        trackMenuModel.setItemGroup(2, 2, 9);
        subMenu.setHeader(activity.getString(R.string.menu_no_favorites));
        // Pads the submenu with blank, unclickable rows up to the main menu's visible count, e.g.
        // 10 visible main items and 3 favorites plus back give 6 blank rows.
        subMenu.setMinCount(trackMenuModel.getVisibleCount());
        // With no favorites, getItem(1) skips the back entry at 0 and resolves to the header row,
        // which stays untitled so it cannot be clicked.
        if (tracks.size() == 0) {
            subMenu.getItem(1).setTitled(false);
        }

        dialog = MenuDialogs.createMenuDialog(activity, trackMenuModel, new MenuDialogs.MenuDialogListener() {
            @Override
            public boolean onMenuKey(int keyCode) {
                // The hardware menu key triggers the same callback as item 2; MenuDialog still
                // closes the dialog afterwards.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    getListener().onSixthAction();
                    return true;
                }
                return false;
            }

            @Override
            public void onMenuItemSelected(MenuDialogs.MenuDialog dialog, MenuModel menu, int menuId) {
                if (menu == trackMenuModel) {
                    switch (menuId) {
                        // Item 0 holds the submenu, which MenuDialog opens itself; returning here
                        // also skips the dismiss below.
                        case 0: return;
                        case 1: getListener().onSecondAction(); break;
                        case 2: getListener().onSixthAction(); break;
                        case 3: getListener().onFifthAction(); break;
                        case 4: getListener().onThirdAction(); break;
                        case 5: getListener().onSeventhAction(); break;
                        case 6: getListener().onFirstAction(); break;
                        case 7: getListener().onFourthAction(); break;
                        case 8: getListener().onEighthAction(); break;
                        case 9: getListener().onNinthAction(); break;
                    }
                } else {
                    // Ids below the favorites count pick that favorite; any other id reports null.
                    if (menuId < getFavorites().size()) {
                        getListener().onFavoriteChosen((Favorite) getFavorites().get(menuId));
                    } else {
                        getListener().onFavoriteChosen(null);
                    }
                }
                dialog.dismiss();
            }
        });
    }

    public final ArrayList getFavorites() {
        return tracks;
    }

    public final BrowserMenuListener getListener() {
        return listener;
    }

    public final void show() {
        dialog.show();
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    /** @noinspection ALL*/
    public static final class BrowserMenuDialogCompanion {
        public BrowserMenuDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private BrowserMenuDialogCompanion() {}
    }
}
