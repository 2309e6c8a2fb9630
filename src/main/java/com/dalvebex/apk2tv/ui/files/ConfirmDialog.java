/*
 * Shows a confirmation dialog that, when confirmed, clears all files through FileUtils.clearAll,
 * runs the caller's onSuccess and then closes; Cancel just dismisses.
 */
package com.dalvebex.apk2tv.ui.files;

import com.dalvebex.apk2tv.R;

import app.dialog.DialogFactory;
import app.dialog.DialogHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.FileUtils;

import android.app.Activity;
import android.view.View;

public abstract class ConfirmDialog {
    /**
     * Shared Companion instance; callers reach show through it.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * onSuccess runs only after clearAll returns, and the dialog is dismissed last. This lets
         * the caller reload while the dialog is still showing.
         */
        private static final void clearAllConfirmed(final Function0 onSuccess, final DialogHolder dialog, View view) {
            Intrinsics.checkNotNullParameter(onSuccess, "$onSuccess");
            Intrinsics.checkNotNullParameter(dialog, "$dialog");
            FileUtils.clearAll();
            onSuccess.invoke();
            dialog.dismiss();
        }

        // Asks before removing all files; focus starts on the cancel button
        public final void show(Activity activity, Function0 onSuccess) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(onSuccess, "onSuccess");

            DialogHolder dialog = DialogFactory.INSTANCE.createOkDialog(
                    activity,
                    R.string.clear_files_title,
                    R.string.clear_files_message
            );
            // Cancel only dismisses, so neither clearAll nor onSuccess runs.
            dialog.setSecondaryButtonDismiss(R.string.button_cancel);
            // The handler captures dialog itself so it can dismiss it after the work is done.
            dialog.setPrimaryButton(R.string.button_confirm, view -> clearAllConfirmed(onSuccess, dialog, view));
            dialog.show();
            dialog.requestFocusOn(R.id.dialog_button_secondary);
        }
    }
}
