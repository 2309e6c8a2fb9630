/*
 * Binds the download dialog's layout and switches it among three panels, downloading, complete and
 * error, as the dialog's DownloadState changes. Companion.create must run first: it looks up every
 * child view by id under the given root and stores it. The other methods reach those views through
 * getters that throw when a view was never stored. updateDisplay takes the error and success
 * messages as callbacks, so each is produced only when its panel is shown, and hands progress
 * drawing to showDownloadProgress. setListeners wires five buttons to four callbacks, with Done
 * and Close sharing onDismiss.
 */
package app.download.dialog;

import com.dalvebex.apk2tv.R;
import app.util.FileUtils;
import device.TvDetector;
import app.util.SourcesHelper;
import logging.Logger;
import app.download.status.DownloadStatus;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

public final class DownloadDialogView {

    /**
     * Single factory instance; callers build views with Companion.create(root) rather than the
     * constructor.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Layout root from which create looks up every other view; getRootView throws instead of
     * returning null while it is unset.
     */
    @NonNull
    public View rootView;

    /**
     * Message and progress views, filled by create and read through getters that throw
     * UninitializedPropertyAccessException when a field is still null.
     */
    public TextView errorText;
    public TextView successText;
    public TextView sourcesText;
    public TextView progressText;
    public ProgressBar progressBar;

    /**
     * Action buttons; setListeners gives each one a click listener, and updateDisplay relabels
     * btnOpen as install or view.
     */
    public Button btnCancel;
    public Button btnClose;
    public Button btnOpen;
    public Button btnDelete;
    public Button btnDone;
    /**
     * Panel containers; for each non-null state updateDisplay makes exactly one of these VISIBLE
     * and sets the other two to GONE.
     */
    public View downloadingRoot;
    public View completeRoot;
    public View errorRoot;

    public static final class Companion {
        /**
         * Constructor shaped like Kotlin's synthetic one; the marker is ignored and construction
         * goes to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NonNull
        public DownloadDialogView create(@NonNull View root) {
            DownloadDialogView dialogView = new DownloadDialogView();

            // The root must be stored first, because every lookup below reads it back through
            // getRootView.
            dialogView.setRootView(root);
            dialogView.setErrorText(dialogView.getRootView().findViewById(R.id.text_error));
            dialogView.setSuccessText(dialogView.getRootView().findViewById(R.id.text_success));
            dialogView.setSourcesText(dialogView.getRootView().findViewById(R.id.text_sources));
            dialogView.setProgressText(dialogView.getRootView().findViewById(R.id.progress_text));
            dialogView.setProgressBar(dialogView.getRootView().findViewById(R.id.progress_bar));
            dialogView.setBtnCancel(dialogView.getRootView().findViewById(R.id.btn_cancel));
            dialogView.setBtnOpen(dialogView.getRootView().findViewById(R.id.btn_open));
            dialogView.setBtnClose(dialogView.getRootView().findViewById(R.id.btn_close));
            dialogView.setBtnDone(dialogView.getRootView().findViewById(R.id.button_done));
            dialogView.setBtnDelete(dialogView.getRootView().findViewById(R.id.button_delete));

            // Panel containers that updateDisplay shows and hides as a group.
            dialogView.setDownloadingRoot(dialogView.getRootView().findViewById(R.id.download_root));
            dialogView.setCompleteRoot(dialogView.getRootView().findViewById(R.id.complete_root));
            dialogView.setErrorRoot(dialogView.getRootView().findViewById(R.id.error_root));

            return dialogView;
        }

        private Companion() {}
    }

    /**
     * Redraws the dialog for one state and does nothing when activity is missing or state is null.
     * The message callbacks are invoked only in the branch that uses them: COMPLETE calls
     * getSuccessMessage once, ERROR calls getErrorMessage once, and neither is called in INIT or
     * DOWNLOADING.
     */
    public final void updateDisplay(@Nullable Activity activity, @Nullable DownloadDialog.DownloadState state,
                                    @Nullable DownloadStatus downloadStatus, @Nullable File downloadedFile,
                                    @NonNull Function0<Integer> getErrorMessage, @NonNull Function0<String> getSuccessMessage) {
        // Without an activity, which the COMPLETE branch needs for the sources text and the TV
        // check, the whole update is logged and skipped.
        if (getRootView() == null || activity == null) {
            Logger.INSTANCE.log("Not updating display, no activity or root rootView");
            return;
        }

        // A null state leaves every view as it was.
        if (state != null) {
            switch (state) {
                // INIT only swaps panels; the progress bar and progress text keep whatever they
                // last showed.
                case INIT -> {
                    getDownloadingRoot().setVisibility(View.VISIBLE);
                    getCompleteRoot().setVisibility(View.GONE);
                    getErrorRoot().setVisibility(View.GONE);
                }
                case DOWNLOADING -> {
                    getDownloadingRoot().setVisibility(View.VISIBLE);
                    getCompleteRoot().setVisibility(View.GONE);
                    getErrorRoot().setVisibility(View.GONE);

                    // INVISIBLE keeps the success text's space in the layout, while GONE removes
                    // the sources text's space.
                    getSuccessText().setVisibility(View.INVISIBLE);
                    getSourcesText().setVisibility(View.GONE);
                    getProgressText().setVisibility(View.VISIBLE);
                    getProgressBar().setVisibility(View.VISIBLE);
                    // With a status, the bar leaves indeterminate mode before the animation so the
                    // animated value is drawn; without one, it shows an indeterminate bar.
                    if (downloadStatus != null) {
                        getProgressBar().setIndeterminate(false);
                        showDownloadProgress(downloadStatus);
                    } else {
                        // Zeroing first matters because the animator in showDownloadProgress
                        // starts from the bar's current progress. After this reset, a first status
                        // of 40 animates from 0 to 40 instead of from a stale value.
                        getProgressBar().setProgress(0);
                        getProgressBar().setIndeterminate(true);
                    }
                }
                case COMPLETE -> {
                    getDownloadingRoot().setVisibility(View.GONE);
                    getCompleteRoot().setVisibility(View.VISIBLE);
                    getErrorRoot().setVisibility(View.GONE);

                    // The success callback runs here only, once per COMPLETE update.
                    getSuccessText().setText(getSuccessMessage.invoke());
                    getSuccessText().setVisibility(View.VISIBLE);
                    // The extension decides the open button's label: apk in any letter case, such
                    // as APK, means install, while any other suffix or a null one means view.
                    String suffix = FileUtils.getExtension(downloadedFile);
                    if (suffix != null && suffix.equalsIgnoreCase("apk")) {
                        getSourcesText().setText(SourcesHelper.getSourcesText(activity));
                        // On a TV the sources text keeps its earlier visibility, which the
                        // DOWNLOADING branch leaves as GONE.
                        if (!TvDetector.isTv(activity)) {
                            getSourcesText().setVisibility(View.VISIBLE);
                        }
                        getBtnOpen().setText(R.string.generic_install);
                    } else {
                        getBtnOpen().setText(R.string.generic_view);
                    }
                }
                // The error message is fetched on every ERROR update; the downloading and complete
                // panels are hidden, not cleared.
                case ERROR -> {
                    getDownloadingRoot().setVisibility(View.GONE);
                    getCompleteRoot().setVisibility(View.GONE);
                    getErrorRoot().setVisibility(View.VISIBLE);

                    getErrorText().setText(getErrorMessage.invoke());
                }
            }
        }
    }

    /**
     * Click handlers ignore the clicked view and only run their callback; Done and Close both
     * receive onDismiss.
     */
    private static void onDoneClick(@NonNull Function0<Unit> onDismiss, View view) {
        onDismiss.invoke();
    }

    private static void onDeleteClick(@NonNull Function0<Unit> onDeleteFile, View view) {
        onDeleteFile.invoke();
    }

    private static void onViewFileClick(@NonNull Function0<Unit> onViewFile, View view) {
        onViewFile.invoke();
    }

    private static void onCancelClick(@NonNull Function0<Unit> onCancel, View view) {
        onCancel.invoke();
    }

    private static void onCloseClick(@NonNull Function0<Unit> onDismiss, View view) {
        onDismiss.invoke();
    }

    /**
     * Each call replaces the buttons' previous listeners, so calling it again rebinds all five to
     * the new callbacks. create must have run first, since every getter throws on an unset button.
     */
    public final void setListeners(@NonNull Function0<Unit> onDismiss, @NonNull Function0<Unit> onDeleteFile,
                                   @NonNull Function0<Unit> onCancel, @NonNull Function0<Unit> onViewFile) {
        getBtnDone().setOnClickListener(view -> onDoneClick(onDismiss, view));
        getBtnDelete().setOnClickListener(view -> onDeleteClick(onDeleteFile, view));
        getBtnOpen().setOnClickListener(view -> onViewFileClick(onViewFile, view));
        getBtnCancel().setOnClickListener(view -> onCancelClick(onCancel, view));
        getBtnClose().setOnClickListener(view -> onCloseClick(onDismiss, view));
    }

    /**
     * Animates the bar from its current progress to the status's progress over 300 ms, for example
     * from 20 to 60. It then fills the feed_download_progress format string with the status's
     * progress label as its single argument and shows the result.
     */
    public final void showDownloadProgress(@NonNull DownloadStatus downloadStatus) {
        ObjectAnimator.ofInt(getProgressBar(), "progress", downloadStatus.getProgress())
                .setDuration(300)
                .start();
        StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
        String formatString = getRootView().getContext().getString(R.string.feed_download_progress);
        Intrinsics.checkNotNullExpressionValue(formatString, "getString(...)");
        // Arrays.copyOf with length 1 yields the same one-element argument array, and
        // String.format here uses the default locale.
        String dl = String.format(formatString, Arrays.copyOf(new Object[]{downloadStatus.getProgressLabel()}, 1));
        Intrinsics.checkNotNullExpressionValue(dl, "format(...)");
        getProgressText().setText(dl);
    }

    /// getter/setter -->>
    @NonNull
    public final View getRootView() {
        // Same pattern for every getter below: return the field if set, otherwise throw
        // UninitializedPropertyAccessException; the return null after the throw is never reached.
        View view = this.rootView;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("rootView");
        return null;
    }

    public final void setRootView(@NonNull View view) {
        // Every setter throws on null through checkNotNullParameter before storing the value.
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.rootView = view;
    }

    @NonNull
    public final TextView getErrorText() {
        TextView value = this.errorText;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("errorText");
            return null;
        }
    }

    public final void setErrorText(@NonNull TextView value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.errorText = value;
    }

    @NonNull
    public final TextView getSuccessText() {
        TextView value = this.successText;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("successText");
            return null;
        }
    }

    public final void setSuccessText(@NonNull TextView value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.successText = value;
    }

    @NonNull
    public final TextView getSourcesText() {
        TextView value = this.sourcesText;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sourcesText");
            return null;
        }
    }

    public final void setSourcesText(@NonNull TextView value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.sourcesText = value;
    }

    @NonNull
    public final TextView getProgressText() {
        TextView value = this.progressText;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progressText");
            return null;
        }
    }

    public final void setProgressText(@NonNull TextView value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.progressText = value;
    }

    @NonNull
    public final ProgressBar getProgressBar() {
        ProgressBar value = this.progressBar;
        if (value != null) {
            return value;
        } else {
            // The exception message names mProgressBar, not progressBar, so errors from this
            // getter show that name.
            Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
            return null;
        }
    }

    public final void setProgressBar(@NonNull ProgressBar progressBar) {
        Intrinsics.checkNotNullParameter(progressBar, "<set-?>");
        this.progressBar = progressBar;
    }

    @NonNull
    public final Button getBtnCancel() {
        Button value = this.btnCancel;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnCancel");
            return null;
        }
    }

    public final void setBtnCancel(@NonNull Button value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.btnCancel = value;
    }

    @NonNull
    public final Button getBtnOpen() {
        Button value = this.btnOpen;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnOpen");
            return null;
        }
    }

    public final void setBtnOpen(@NonNull Button value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.btnOpen = value;
    }

    @NonNull
    public final Button getBtnClose() {
        Button value = this.btnClose;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnClose");
            return null;
        }
    }

    public final void setBtnClose(@NonNull Button value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.btnClose = value;
    }

    @NonNull
    public final Button getBtnDelete() {
        Button value = this.btnDelete;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnDelete");
            return null;
        }
    }

    public final void setBtnDelete(@NonNull Button value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.btnDelete = value;
    }

    @NonNull
    public final Button getBtnDone() {
        Button value = this.btnDone;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("btnDone");
            return null;
        }
    }

    public final void setBtnDone(@NonNull Button value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.btnDone = value;
    }

    /**
     * Panel getters follow the same throw-when-unset pattern; updateDisplay calls all three on
     * every non-null state.
     */
    @NonNull
    public final View getDownloadingRoot() {
        View value = this.downloadingRoot;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("downloadingRoot");
            return null;
        }
    }

    public final void setDownloadingRoot(@NonNull View value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.downloadingRoot = value;
    }

    @NonNull
    public final View getCompleteRoot() {
        View value = this.completeRoot;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("completeRoot");
            return null;
        }
    }

    public final void setCompleteRoot(@NonNull View value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.completeRoot = value;
    }

    @NonNull
    public final View getErrorRoot() {
        View value = this.errorRoot;
        if (value != null) {
            return value;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("errorRoot");
            return null;
        }
    }

    /**
     * Adding a view to this class takes a field, a getter and setter in this pattern, and a lookup
     * in Companion.create.
     */
    public final void setErrorRoot(@NonNull View value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.errorRoot = value;
    }
    /// << -- getter/setter
}
