/*
 * Restores favourites from backupFile(), the file FavoritesBackup writes. A missing file shows a
 * dialog; otherwise the file goes to FavoriteFileOpener like any chosen file.
 */
package com.dalvebex.apk2tv.ui.favorites;

import android.app.Activity;

import app.dialog.DialogFactory;

import com.dalvebex.apk2tv.R;

import java.io.File;

/**
 * Imports the backup file that FavoritesBackup writes back into the favourites.
 */
public final class FavoritesImporter {
    public static final Companion instance = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public void importFavorites(Activity activity) {
            File file = FavoritesActionsKt.backupFile();
            if (!file.exists()) {
                DialogFactory.INSTANCE.createConfirmDialog(activity, R.string.import_title, R.string.import_no_backup).show();
                return;
            }
            // The third argument is null, so no completion callback is passed to the opener.
            FavoriteFileOpener.Companion.openFile(file, activity, null);
        }
    }
}
