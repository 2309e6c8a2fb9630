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

import app.storage.StorageChecks;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/** @noinspection ALL*/
public final class TrackSelectionDialog {
    public static final TrackSelectionDialogCompanion companion = new TrackSelectionDialogCompanion(null);

    /** @noinspection ALL*/
    private static final int[] menuIds = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    private DialogHolder dialog;
    private TrackSelectionListener listener;
    private ArrayList tracks;

    public interface TrackSelectionListener {
        void onTrackChosen(Favorite track);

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

    /**
     * Builds a main menu from a string array and a submenu listing the saved favorites, attached
     * at item 0.
     */
    public TrackSelectionDialog(FragmentActivity activity, TrackSelectionListener trackSelectionListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(trackSelectionListener, "listener");
        boolean TV = TvDetector.isTv(activity);
        boolean isAmazonOrTV = AppContextUtils.isAmazonOrTv(activity);

        this.listener = trackSelectionListener;
        String[] trackMenuItems = activity.getResources().getStringArray(R.array.track_menu);
        Intrinsics.checkNotNullExpressionValue(trackMenuItems, "getStringArray(...)");
        this.tracks = EntryPoint.from(activity).getStore().getFavorites();
        String[] trackTitles = new String[tracks.size()];
        int iterCount = tracks.size();
        for (int i = 0; i < iterCount; i++) {
            // The caption is "label (name)" when the label is non-empty, otherwise just the name;
            // for example, label "Sports" and name "Ch 5" give "Sports (Ch 5)".
            String category = ((Favorite) tracks.get(i)).getLabel();
            String caption = ((Favorite) tracks.get(i)).getName();
            if (category != null && category.length() > 0) {
                caption = category + " (" + ((Favorite) tracks.get(i)).getName() + ")";
            }
            trackTitles[i] = caption;
        }

        MenuModel trackMenuModel = new MenuModel(menuIds, trackMenuItems);
        if (TV) {
            // The main menu has no back entry or header, so getItem(n) here is the nth item,
            // hidden ones included.
            trackMenuModel.getItem(8).setTitle(activity.getString(R.string.menu_javascript_tv));
        }
        // Item 7 (zoom reset) is hidden when the text zoom is already 100.
        trackMenuModel.getItem(7).setVisible(InstallPermissions.getTextZoom(activity) != 100);
        if (isAmazonOrTV) {
            // Item 2's title is chosen from four strings, depending on platform and storage
            // availability.
            if (StorageChecks.isAvailable(activity)) {
                trackMenuModel.getItem(2).setTitle(activity.getString(R.string.menu_fullscreen_exit_tv));
            } else {
                trackMenuModel.getItem(2).setTitle(activity.getString(R.string.menu_fullscreen_tv));
            }
        } else {
            if (StorageChecks.isAvailable(activity)) {
                trackMenuModel.getItem(2).setTitle(activity.getString(R.string.menu_fullscreen_exit));
            } else {
                trackMenuModel.getItem(2).setTitle(activity.getString(R.string.menu_fullscreen));
            }
        }

        // The submenu gets a back entry to the main menu, and its ids are list positions because
        // no id array is given.
        MenuModel subMenu = new MenuModel(null, trackTitles, activity, trackMenuModel);
        trackMenuModel.setSubMenu(0, subMenu);
        // Groups decide dividers: one is drawn between adjacent rows of different groups. Items
        // 0–1 form group 1 and items 2–9 form group 2.
        trackMenuModel.setItemGroup(1, 0, 1);
        trackMenuModel.setItemGroup(2, 2, 9);
        subMenu.setHeader(activity.getString(R.string.menu_no_favorites));
        // The submenu is padded to at least the main menu's visible count, so switching menus does
        // not shrink the list.
        subMenu.setMinCount(trackMenuModel.getVisibleCount());
        // With no favorites, position 1 is the header, after the back entry. It is marked
        // non-clickable.
        if (tracks.size() == 0) {
            subMenu.getItem(1).setTitled(false);
        }

        dialog = MenuDialogs.createMenuDialog(activity, trackMenuModel, new MenuDialogs.MenuDialogListener() {
            @Override
            public boolean onMenuKey(int keyCode) {
                // The menu key runs onSixthAction directly; MenuDialog then closes the dialog
                // after 300 ms.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    getTracks().onSixthAction();
                    return true;
                }
                return false;
            }

            @Override
            public void onMenuItemSelected(MenuDialogs.MenuDialog dialog, MenuModel menu, int menuId) {
                // Main menu ids map to callbacks out of order. Id 0 owns the submenu, so it
                // returns without dismissing.
                if (menu == trackMenuModel) {
                    switch (menuId) {
                        case 0: return;
                        case 1: getTracks().onSecondAction(); break;
                        case 2: getTracks().onSixthAction(); break;
                        case 3: getTracks().onFifthAction(); break;
                        case 4: getTracks().onThirdAction(); break;
                        case 5: getTracks().onSeventhAction(); break;
                        case 6: getTracks().onFirstAction(); break;
                        case 7: getTracks().onFourthAction(); break;
                        case 8: getTracks().onEighthAction(); break;
                        case 9: getTracks().onNinthAction(); break;
                    }
                } else {
                    // Submenu ids are positions in the favorites list; an id at or past its size
                    // reports null.
                    if (menuId < getListener().size()) {
                        getTracks().onTrackChosen((Favorite) getListener().get(menuId));
                    } else {
                        getTracks().onTrackChosen(null);
                    }
                }
                // Also dismisses before MenuDialog's own dismiss after this callback.
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the favorites list, despite the name.
     */
    public final ArrayList getListener() {
        return tracks;
    }

    /**
     * Returns the listener, despite the name.
     */
    public final TrackSelectionListener getTracks() {
        return listener;
    }

    public final void show() {
        dialog.show();
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    /** @noinspection ALL*/
    public static final class TrackSelectionDialogCompanion {
        /**
         * The marker argument is ignored; this only delegates to the private constructor.
         */
        public TrackSelectionDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private TrackSelectionDialogCompanion() {}
    }
}
