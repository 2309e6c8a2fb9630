/*
 * Holds the favourites' export, backup and clear actions, each reached from Java through its
 * class's instance field. Export and backup serialise the list with FavoritesParser.write. Backup
 * writes to backupFile() in the downloads folder, the same path the importer checks. Backup and
 * clear reach the store through EntryPoint.from(activity).
 */
package com.dalvebex.apk2tv.ui.favorites

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.dialog.DialogFactory
import app.favorite.Favorite
import app.favorite.FavoritesParser
import app.util.FileUtils
import com.dalvebex.apk2tv.R
import common.ActionCompleteListener
import common.EntryPoint
import java.io.File

/** Hands favourites to the system's share as text, in the format that import reads. */
class FavoritesExporter {
    companion object {
        /**
         * The field is the companion object itself, so Java callers write
         * FavoritesExporter.instance.exportList(...).
         */
        @JvmField val instance = this

        fun exportList(favorites: List<Favorite>, activity: Activity, listener: ActionCompleteListener) {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, FavoritesParser.write(favorites))
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_favorites)))
            // Runs as soon as the chooser has been started, not when the user has shared or
            // cancelled.
            listener.onActionComplete()
        }
    }
}

/** The file that backup writes and import reads back. */
internal fun backupFile(): File = File(FileUtils.getDownloadDirectory(), "favorites-backup.txt")

/** Writes the favourites to the backup file. */
class FavoritesBackup {
    companion object {
        @JvmField val instance = this

        fun backup(activity: Activity) {
            val file = backupFile()
            // writeText replaces any earlier backup. runCatching turns any write failure, such as
            // missing storage permission, into the failure message instead of a crash.
            val written = runCatching { file.writeText(FavoritesParser.write(EntryPoint.from(activity).getStore().getFavorites())) }.isSuccess
            val message = if (written) activity.getString(R.string.backup_done, file.absolutePath) else activity.getString(R.string.backup_failed)
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }
}

/** Clears the favourites after asking. */
class FavoritesClearer {
    companion object {
        @JvmField val instance = this

        fun clearFavorites(activity: Activity) {
            val dialog = DialogFactory.createConfirmDialog(activity, R.string.clear_favorites_title, R.string.clear_favorites_message)
            dialog.setPrimaryButton(R.string.clear) {
                val entry = EntryPoint.from(activity)
                // The store is cleared and then saved, so the emptied list persists before
                // refresh() redraws the screen.
                entry.getStore().clear()
                entry.getStore().save()
                entry.refresh()
                dialog.dismiss()
            }
            dialog.show()
        }
    }
}
