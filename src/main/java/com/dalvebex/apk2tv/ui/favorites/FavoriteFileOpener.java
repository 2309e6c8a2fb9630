/*
 * Imports favorites from a local file or a content Uri into the app's store and reports the
 * result. openFile and openUri each give a new FavoritesParser the store from
 * EntryPoint.from(activity) and a callback. That callback always shows a dialog with the imported
 * and skipped counts. Only when the parser reports a change does it refresh through EntryPoint and
 * then run the optional onDone. The $default entry points let callers leave out onDone.
 */
package com.dalvebex.apk2tv.ui.favorites;

import com.dalvebex.apk2tv.R;

import common.EntryPoint;

import app.dialog.DialogFactory;
import app.dialog.DialogHolder;
import app.download.dialog.UrlImportDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.favorite.FavoritesParser;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

public abstract class FavoriteFileOpener {
  /**
   * Single shared Companion instance through which callers reach every import method; the outer
   * class holds no state of its own.
   */
  public static final FavoriteFileOpener.Companion Companion = new FavoriteFileOpener.Companion((DefaultConstructorMarker)null);

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    /**
     * Callback for a Uri import. The result dialog appears even when nothing changed, for example
     * 0 imported and 3 skipped. The refresh and then onDone run only when changed is true.
     */
    private static final Unit onUriParsed(Activity activity, Function0 onDone, boolean changed, int importedCount, int skippedCount) {
      Intrinsics.checkNotNullParameter(activity, "$activity");
      FavoriteFileOpener.Companion.showResultDialog(activity, importedCount, skippedCount);
      if (changed) {
         EntryPoint.from(activity).refresh();
         if (onDone != null) {
            onDone.invoke();
         }
      }

      return Unit.INSTANCE;
   }

    /**
     * Same order as the Uri callback, used for file imports: dialog first, then refresh and onDone
     * only on change.
     */
    private static final Unit onFileParsed(Activity activity, Function0 onDone, boolean changed, int importedCount, int skippedCount) {
      Intrinsics.checkNotNullParameter(activity, "$activity");
      FavoriteFileOpener.Companion.showResultDialog(activity, importedCount, skippedCount);
      if (changed) {
         EntryPoint.from(activity).refresh();
         if (onDone != null) {
            onDone.invoke();
         }
      }

      return Unit.INSTANCE;
   }

   /**
    * Used when onDone is left out: bit 4 of mask marks the third argument as absent, so onDone
    * becomes null. Other bits and marker are not read.
    */
   public static void openFile$default(FavoriteFileOpener.Companion companion, File file, Activity activity, Function0 onDone, int mask, Object marker) {
      if ((mask & 4) != 0) {
         onDone = null;
      }

      companion.openFile(file, activity, onDone);
   }

   /**
    * Uri counterpart of openFile$default; with bit 4 set, no completion action runs.
    */
   public static void openUri$default(FavoriteFileOpener.Companion companion, Uri uri, Activity activity, Function0 onDone, int mask, Object marker) {
      if ((mask & 4) != 0) {
         onDone = null;
      }

      companion.openUri(uri, activity, onDone);
   }

    /**
     * Starts from the confirm template, then replaces its message with text UrlImportDialog builds
     * from both counts and the current store.
     */
    private final void showResultDialog(Activity activity, int importedCount, int skippedCount) {
      DialogHolder dialog = DialogFactory.INSTANCE.createConfirmDialog(activity, R.string.import_result_title, R.string.import_result_message);
      dialog.setMessage(UrlImportDialog.Companion.buildSuccessMessage(activity, importedCount, skippedCount, EntryPoint.from(activity).getStore()));
      dialog.show();
   }

    /**
     * Checks the size before parsing, so an oversize file never reaches the parser; onDone may be
     * null.
     */
    public final void openFile(File file, Activity activity, Function0 onDone) {
      Intrinsics.checkNotNullParameter(file, "file");
      Intrinsics.checkNotNullParameter(activity, "activity");
      // Files larger than 1 MiB are refused
      if (file.length() > 1048576L) {
         // The check is strictly greater than 1048576 (1024 × 1024), so a file of exactly 1048576
         // bytes is still parsed. A refused file gets only this dialog: no refresh, no onDone.
         DialogFactory.INSTANCE.createConfirmDialog(activity, R.string.import_refused_title, R.string.import_file_too_large).show();
      } else {
         (new FavoritesParser()).parseFile(file, EntryPoint.from(activity).getStore(), (changed, importedCount, skippedCount) -> {
            return onFileParsed(activity, onDone, changed, importedCount, skippedCount);
         });
      }
   }

    /**
     * A null uri is silently ignored, with no dialog and no callback.
     */
    public final void openUri(Uri uri, Activity activity, Function0 onDone) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      if (uri != null) {
         (new FavoritesParser()).parseUri(activity, uri, EntryPoint.from(activity).getStore(), (changed, importedCount, skippedCount) -> {
            return onUriParsed(activity, onDone, changed, importedCount, skippedCount);
         });
      }
   }
  }
}
