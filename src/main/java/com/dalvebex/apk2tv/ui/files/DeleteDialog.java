/*
 * Confirmation dialogs for deleting one file or several. showDeleteFile names the file in its
 * message and removes it with File.delete. showDeleteFiles shows the count and removes the files
 * through FileUtils.deleteFiles, but passes a one-item list to showDeleteFile instead. In both, a
 * failed delete shows a short toast and skips onSuccess, a success runs onSuccess if one is given,
 * and the dialog closes either way.
 */
package com.dalvebex.apk2tv.ui.files;

import com.dalvebex.apk2tv.R;

import app.dialog.DialogFactory;
import app.dialog.DialogHolder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.FileUtils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public abstract class DeleteDialog {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Confirm handler for one file; onSuccess may be null and is invoked only when the delete
         * returned true.
         */
        private static final void deleteFileConfirmed(File file, Activity activity, final Function0 onSuccess, final DialogHolder dialog, View view) {
            Intrinsics.checkNotNullParameter(file, "$file");
            Intrinsics.checkNotNullParameter(activity, "$activity");
            Intrinsics.checkNotNullParameter(dialog, "$dialog");
            // File.delete reports failure by returning false rather than throwing, for example
            // when the file is already gone or is a non-empty directory.
            boolean deleted = file.delete();
            if (!deleted) {
                Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
            } else if (onSuccess != null) {
                onSuccess.invoke();
            }

            dialog.dismiss();
        }

        /**
         * Multi-file counterpart; success or failure depends only on the single boolean that
         * FileUtils.deleteFiles returns.
         */
        private static final void deleteFilesConfirmed(List files, Activity activity, final Function0 onSuccess, final DialogHolder dialog, View view) {
            Intrinsics.checkNotNullParameter(files, "$files");
            Intrinsics.checkNotNullParameter(activity, "$activity");
            Intrinsics.checkNotNullParameter(dialog, "$dialog");
            boolean deleted = FileUtils.deleteFiles(files);
            if (!deleted) {
                Toast.makeText(activity, R.string.delete_failed, Toast.LENGTH_SHORT).show();
            } else if (onSuccess != null) {
                onSuccess.invoke();
            }

            dialog.dismiss();
        }

        public final void showDeleteFile(File file, Activity activity, Function0 onSuccess) {
            Intrinsics.checkNotNullParameter(file, "file");
            Intrinsics.checkNotNullParameter(activity, "activity");

            DialogHolder dialog = DialogFactory.INSTANCE.createOkDialog(
                    activity,
                    R.string.delete_title,
                    R.string.delete_file_message
            );
            // The message is rebuilt from the resource and set afterwards, replacing the text the
            // dialog was created with.
            String message = activity.getString(R.string.delete_file_message);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            // The resource string serves as a format pattern, with the file name as its one
            // argument.
            message = String.format(message, Arrays.copyOf(new Object[]{FileUtils.getFileName(file)}, 1));
            Intrinsics.checkNotNullExpressionValue(message, "format(...)");
            dialog.setMessage(message);
            dialog.setSecondaryButtonDismiss(R.string.button_cancel);

            dialog.setPrimaryButton(R.string.button_confirm, view -> deleteFileConfirmed(file, activity, onSuccess, dialog, view));

            dialog.show();
            // Initial focus is on Cancel, so pressing select right away dismisses without
            // deleting.
            dialog.requestFocusOn(R.id.dialog_button_secondary);
        }

        public final void showDeleteFiles(List files, Activity activity, Function0 onSuccess) {
            Intrinsics.checkNotNullParameter(files, "files");
            Intrinsics.checkNotNullParameter(activity, "activity");

            // A single selection goes to the single-file dialog, so the user sees the file's name
            // instead of a count of 1.
            if (files.size() == 1) {
                this.showDeleteFile((File) CollectionsKt.first(files), activity, onSuccess);
                return;
            }

            DialogHolder dialog = DialogFactory.INSTANCE.createOkDialog(
                    activity,
                    R.string.delete_title,
                    R.string.delete_file_message
            );
            // The plural message resource is formatted with the list size as its one argument; for
            // example, 3 selected files format with 3.
            String message = activity.getString(R.string.delete_files_message);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            message = String.format(message, Arrays.copyOf(new Object[]{Integer.valueOf(files.size())}, 1));
            Intrinsics.checkNotNullExpressionValue(message, "format(...)");
            dialog.setMessage(message);

            dialog.setSecondaryButtonDismiss(R.string.button_cancel);

            dialog.setPrimaryButton(R.string.button_confirm, view -> deleteFilesConfirmed(files, activity, onSuccess, dialog, view));
            dialog.show();
            // As in the single-file case, Cancel takes focus first.
            dialog.requestFocusOn(R.id.dialog_button_secondary);
        }
    }
}
