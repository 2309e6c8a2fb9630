/*
 * Builds a nine-item file menu plus a submenu listing the .txt files in the download directory,
 * and routes choices to a FileSelectionListener. The constructor hides items depending on whether
 * a current favorite was given, how many favorites the store holds and whether it is read-only. It
 * then nests the file list under main item 5. The files list and the submenu titles are filled in
 * one loop, so a submenu id indexes the matching File.
 */
package app.ui.dialog;

import com.dalvebex.apk2tv.R;

import androidx.fragment.app.FragmentActivity;

import common.EntryPoint;

import app.favorite.Favorite;

import app.permission.InstallPermissions;

import app.util.FileUtils;

import kotlin.jvm.internal.ArrayIteratorKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.StringCompanionObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import app.favorite.FavoritesStore;

/** @noinspection ALL , ALL */
public final class FileSelectionDialog {
    public static final FileSelectionDialogCompanion companion = new FileSelectionDialogCompanion(null);

    /** @noinspection ALL*/
    private static final int[] menuIds = {0, 1, 2, 3, 4, 5, 6, 7, 8};

    private MenuDialogs.MenuDialog dialog;
    private FileSelectionListener listener;
    private ArrayList files;

    public interface FileSelectionListener {
        void onFileSelected(File selectedFile);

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
     * track may be null; it only decides whether items 0-3 are shown.
     */
    public FileSelectionDialog(FragmentActivity activity, Favorite track, FileSelectionListener fileSelectionListener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(fileSelectionListener, "listener");

        this.listener = fileSelectionListener;
        FavoritesStore favorites = EntryPoint.from(activity).getStore();
        String[] fileMenuItems = activity.getResources().getStringArray(R.array.file_menu);
        Intrinsics.checkNotNullExpressionValue(fileMenuItems, "getStringArray(...)");

        File storagePath = FileUtils.getDownloadDirectory();

        // A missing download directory, or listFiles returning null for a path that is not a
        // readable directory, both leave an empty array.
        File[] rootFiles = new File[0];
        if (storagePath != null) {
            rootFiles = storagePath.listFiles();
        }
        if (rootFiles == null) {
            rootFiles = new File[0];
        }

        ArrayList fileNames = new ArrayList();
        files = new ArrayList();

        Iterator iterator = ArrayIteratorKt.iterator(rootFiles);
        while (iterator.hasNext()) {
            File file = (File) iterator.next();
            String ext = FileUtils.getExtension(file);
            // Only an extension exactly equal to "txt" passes; files without an extension are
            // skipped.
            if (ext != null && Intrinsics.areEqual(ext, "txt")) {
                files.add(file);
                fileNames.add(file.getName());
            }
        }

        String[] fileNamesArray = (String[]) fileNames.toArray(new String[0]);

        MenuModel mainMenu = new MenuModel(menuIds, fileMenuItems);
        // Group 1 is items 0-3 and group 2 items 4-8; the adapter draws a divider where the group
        // changes.
        mainMenu.setItemGroup(1, 0, 3);
        mainMenu.setItemGroup(2, 4, 8);
        // With no current favorite the whole of group 1 is hidden.
        mainMenu.setGroupEnabled(1, track != null);
        // Item 2 is hidden unless the store holds at least two favorites.
        if (favorites.getFavorites().size() <= 1) {
            mainMenu.getItem(2).setVisible(false);
        }
        if (favorites.isReadOnly()) {
            mainMenu.getItem(7).setVisible(false);
            mainMenu.getItem(8).setVisible(false);
        }

        // Submenu ids are positions 0 to n-1 of the files list; a back entry at row 0 returns to
        // the main menu.
        MenuModel fileSubMenu = new MenuModel(null, fileNamesArray, activity, mainMenu);
        // Pads the file list with blank rows up to the main menu's visible count, e.g. 9 visible
        // items and 2 files plus back give 6 blank rows.
        fileSubMenu.setMinCount(mainMenu.getVisibleCount());
        mainMenu.setSubMenu(5, fileSubMenu);

        StringCompanionObject intCompanion = StringCompanionObject.INSTANCE;
        String header = activity.getString(R.string.menu_files_header);
        Intrinsics.checkNotNullExpressionValue(header, "getString(...)");
        // The header string takes one format argument, the folder path, and is shown only when no
        // .txt file was found.
        String path = String.format(header, Arrays.copyOf(new Object[]{
            "/sdcard/" + InstallPermissions.getFolderName(activity)
        }, 1));
        Intrinsics.checkNotNullExpressionValue(path, "format(...)");
        fileSubMenu.setHeader(path);

        dialog = MenuDialogs.createMenuDialog(activity, mainMenu, new MenuDialogs.MenuDialogListener() {
            @Override
            public boolean onMenuKey(int keyCode) {
                // The menu key is not consumed here; MenuDialog still closes the dialog 300 ms
                // after it.
                return false;
            }

            @Override
            public void onMenuItemSelected(MenuDialogs.MenuDialog dialog, MenuModel menu, int menuId) {
                if (menu == mainMenu) {
                    switch (menuId) {
                        case 0: getListener().onFirstAction(); break;
                        case 1: getListener().onSeventhAction(); break;
                        case 2: getListener().onSecondAction(); break;
                        case 3: getListener().onFourthAction(); break;
                        case 4: getListener().onEighthAction(); break;
                        // Item 5 holds the submenu, which MenuDialog opens itself; returning also
                        // skips the dismiss below.
                        case 5: return;
                        case 6: getListener().onFifthAction(); break;
                        case 7: getListener().onSixthAction(); break;
                        case 8: getListener().onThirdAction(); break;
                    }
                } else {
                    // menuId is a submenu position, so it indexes the files list built in the same
                    // order.
                    Object fileObj = getFiles().get(menuId);
                    Intrinsics.checkNotNullExpressionValue(fileObj, "get(...)");
                    getListener().onFileSelected((File) fileObj);
                }
                dialog.dismiss();
            }
        });
    }

    public final MenuDialogs.MenuDialog getDialog() {
        return dialog;
    }

    public final FileSelectionListener getListener() {
        return listener;
    }

    public final ArrayList getFiles() {
        return files;
    }

    public final void show() {
        dialog.show();
    }

    public final void dismiss() {
        dialog.dismiss();
    }

    /** @noinspection ALL*/
    public static final class FileSelectionDialogCompanion {
        public FileSelectionDialogCompanion(DefaultConstructorMarker marker) {
            this();
        }

        private FileSelectionDialogCompanion() {}
    }
}
