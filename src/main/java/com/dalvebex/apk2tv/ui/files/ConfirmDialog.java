package com.dalvebex.apk2tv.ui.files;

import app.dialog.DialogFactory;
import app.dialog.DialogHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.FileUtils;

import android.app.Activity;
import android.view.View;

public abstract class ConfirmDialog {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Order matters: files are cleared before onSuccess runs, so a reload triggered by it sees
         * the emptied state. The dialog closes last.
         */
        private static final void show$lambda$0(final Function0 onSuccess, final DialogHolder dialog, View view) {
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
                    2131951748,
                    2131951747
            );
            // The secondary button only dismisses; nothing is cleared.
            dialog.setSecondaryButtonDismiss(2131951677);
            dialog.setPrimaryButton(2131951679, view -> show$lambda$0(onSuccess, dialog, view));
            dialog.show();
            dialog.requestFocusOn(2131296393);
        }
    }
}
