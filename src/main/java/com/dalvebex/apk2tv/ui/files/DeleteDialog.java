package com.dalvebex.apk2tv.ui.files;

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
         * onSuccess runs only if the delete succeeded and may be null; failure shows a toast
         * instead. The dialog is dismissed either way.
         */
        private static final void showDeleteFile$lambda$0(File file, Activity activity, final Function0 onSuccess, final DialogHolder dialog, View view) {
            Intrinsics.checkNotNullParameter(file, "$file");
            Intrinsics.checkNotNullParameter(activity, "$activity");
            Intrinsics.checkNotNullParameter(dialog, "$dialog");
            boolean deleted = file.delete();
            if (!deleted) {
                Toast.makeText(activity, 2131951807, Toast.LENGTH_SHORT).show();
            } else if (onSuccess != null) {
                onSuccess.invoke();
            }

            dialog.dismiss();
        }

        private static final void showDeleteFiles$lambda$1(List files, Activity activity, final Function0 onSuccess, final DialogHolder dialog, View view) {
            Intrinsics.checkNotNullParameter(files, "$files");
            Intrinsics.checkNotNullParameter(activity, "$activity");
            Intrinsics.checkNotNullParameter(dialog, "$dialog");
            // Any false result from FileUtils.deleteFiles shows the failure toast and skips
            // onSuccess.
            boolean deleted = FileUtils.deleteFiles(files);
            if (!deleted) {
                Toast.makeText(activity, 2131951807, Toast.LENGTH_SHORT).show();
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
                    2131951848,
                    2131951846
            );
            String message = activity.getString(2131951846);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            // The file name fills the single format argument of the message string.
            message = String.format(message, Arrays.copyOf(new Object[]{FileUtils.getFileName(file)}, 1));
            Intrinsics.checkNotNullExpressionValue(message, "format(...)");
            dialog.setMessage(message);
            dialog.setSecondaryButtonDismiss(2131951677);

            dialog.setPrimaryButton(2131951679, view -> showDeleteFile$lambda$0(file, activity, onSuccess, dialog, view));

            dialog.show();
            dialog.requestFocusOn(2131296393);
        }

        public final void showDeleteFiles(List files, Activity activity, Function0 onSuccess) {
            Intrinsics.checkNotNullParameter(files, "files");
            Intrinsics.checkNotNullParameter(activity, "activity");

            // Exactly one file reuses the single-file dialog, so the user sees its name rather
            // than a count. An empty list takes the multi-file path with a count of 0.
            if (files.size() == 1) {
                this.showDeleteFile((File) CollectionsKt.first(files), activity, onSuccess);
                return;
            }

            DialogHolder dialog = DialogFactory.INSTANCE.createOkDialog(
                    activity,
                    2131951848,
                    2131951846
            );
            String message = activity.getString(2131951847);
            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
            // The count fills the format argument. For example, three selected files give a
            // message formatted with 3.
            message = String.format(message, Arrays.copyOf(new Object[]{Integer.valueOf(files.size())}, 1));
            Intrinsics.checkNotNullExpressionValue(message, "format(...)");
            dialog.setMessage(message);

            dialog.setSecondaryButtonDismiss(2131951677);

            dialog.setPrimaryButton(2131951679, view -> showDeleteFiles$lambda$1(files, activity, onSuccess, dialog, view));
            dialog.show();
            dialog.requestFocusOn(2131296393);
        }
    }
}
