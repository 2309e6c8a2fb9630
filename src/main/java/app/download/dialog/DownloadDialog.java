/*
 * Shows a download status dialog that follows one download, identified by a UUID, in the injected
 * FetchListenerManager. onCreate reads the url, UUID and overrideAutoBrowse flag from arguments or
 * saved state. onCreateDialog then builds the view, wires four callback objects to private
 * actions, loads any known status and registers statusListener. Listener events and
 * DownloadCallback calls all funnel into updateState, which stores the new DownloadState, redraws
 * through updateView and moves focus to the button that suits that state. A static showing flag,
 * set by Companion.show and onStart and cleared in onDismiss, lets Companion.show refuse a second
 * dialog while one is up; onDismiss also removes the listener.
 */
package app.download.dialog;

import android.app.Dialog;

import timber.log.Timber;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.browser.InAppBrowser;
import app.download.DownloadErrors;
import app.download.DownloadStatusListener;
import app.download.FetchListenerManager;
import app.download.status.DownloadStatus;
import app.download2.DownloadCallback;
import app.download2.DownloadRequest;
import app.permission.InstallPermissions;
import app.util.FileUtils;

import com.dalvebex.apk2tv.R;
import com.dalvebex.apk2tv.ui.files.DeleteDialog;

import java.io.File;

public class DownloadDialog extends HiltAppCompatDialogFragment implements DownloadCallback {

    /**
     * View wrapper created in onCreateDialog and null before that, which is why updateState checks
     * it before redrawing.
     */
    public DownloadDialogView binding;

    /** Track if the download dialog is showing. */
    private static boolean showing;

    /**
     * Holder of all download statuses.
     */
    public FetchListenerManager downloadStatusHolder;

    /**
     * Error code from onDownloadError, stored only when no status exists; getErrorMessage maps it,
     * and a null value falls back to R.string.unknown.
     */
    private Integer errorCode;

    /**
     * UUID of the current download.
     */
    private String downloadStatusUuid;

    /**
     * Page url taken from arguments or saved state and handed to a browser by onOpenInBrowser.
     */
    private String url;

    /**
     * When true, onOpenInBrowser uses InAppBrowser even without install permission.
     */
    private boolean overrideAutoBrowse;

    /**
     * Null until onCreateDialog sets INIT or a status sets it; updateState compares against it to
     * skip repeated updates.
     */
    private DownloadState state;

    /**
     * Each callback adopts the UUID of the status it reports, so getDownloadStatus and
     * getDownloadedFile then follow that download.
     */
    private final DownloadStatusListener statusListener = new DownloadStatusListener() {
        // Last progress value seen; it starts at 0, so the first change redraws here only when its
        // progress is above 0.
        private int lastProgress;
        @Override
        public void onDownloadCompleted(@NonNull DownloadStatus downloadStatus) {
            downloadStatusUuid = downloadStatus.getUuid();

            if (getActivity() == null) {
                // dialog is detached, no way to notify the user.
                return;
            }
            updateState(DownloadState.COMPLETE);

            Timber.d("IN onComplete and downloadSuccessful==true");

            // Starts the install only for names with an apk extension and only when
            // InstallPermissions allows requesting install; other files are left for the user to
            // open.
            if (FileUtils.hasExtension(getDownloadedFile().getName(), "apk")
                    && InstallPermissions.canRequestInstall(getActivity())) {
                FileUtils.installApk(getActivity(), getDownloadedFile(), false);
            }
        }

        @Override
        public void onDownloadChanged(@NonNull DownloadStatus downloadStatus) {
            downloadStatusUuid = downloadStatus.getUuid();

            Timber.d("Progress: %s%%, %s",
                    downloadStatus.getProgress(), downloadStatus.getDetails());
            updateState(DownloadState.DOWNLOADING);
            // Redraws only when progress rises, so 40 followed by 40 skips the second redraw;
            // updateState above may already have redrawn on the first DOWNLOADING event.
            if (downloadStatus.getProgress() > lastProgress) {
                updateView();
            }
            // Stored even when it drops, so the sequence 40, 10, 20 redraws again at 20.
            lastProgress = downloadStatus.getProgress();
        }

        @Override
        public void onDownloadFailed(@NonNull DownloadStatus downloadStatus) {
            downloadStatusUuid = downloadStatus.getUuid();

            Timber.d("Error downloading");
            updateState(DownloadState.ERROR);
        }
    };

    /**
     * One flag shared by all instances, not per dialog.
     */
    public static boolean isShowing() {
        return showing;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Being launched for the first time
            Timber.d("parsing arguments");
            url = requireArguments().getString("url");
            overrideAutoBrowse = requireArguments().getBoolean("overrideAutoBrowse", false);
            // The default keeps the current field value when the key is absent.
            downloadStatusUuid = requireArguments().getString("downloadStatusUuid", downloadStatusUuid);
        } else if (savedInstanceState != null) {
            // We are restoring instance state
            restoreState(savedInstanceState);
        } else {
            Timber.e("all null!");
            url = null;
            downloadStatusUuid = null;
        }

        Timber.e("downloadStatusHolder: %s", getDownloadStatusHolder());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state is applied again over the arguments parsed in onCreate, so a recreated dialog
        // resumes the UUID it last saved.
        if (savedInstanceState != null) {
            // We are restoring instance state
            restoreState(savedInstanceState);
        }

        // Layout comes from getLayoutResId, which a subclass can override; AlertDialog supplies
        // the parent, hence null here.
        View customView = LayoutInflater.from(this.getActivity())
                .inflate(getLayoutResId(), null);

        // binding must exist before loadDownloadStatus or updateView below, since both redraw
        // through getBinding.
        binding = DownloadDialogView.Companion.create(customView);
        // Each callback holds this dialog and, when the view fires it, calls dismiss,
        // promptForDelete, cancelDownload or viewDownloadedFile.
        binding.setListeners(
                new DismissCallback(this),
                new PromptDeleteCallback(this),
                new CancelCallback(this),
                new ViewFileCallback(this)
        );

        // setCancelable(false) keeps the dialog's own back handling from canceling it; back is
        // routed through onBackPressed instead.
        Dialog dialog = new AlertDialog.Builder(this.requireActivity(), R.style.Theme_APK2TV_DialogVariant)
                .setTitle(R.string.download_status_label)
                .setView(customView)
                .setCancelable(false)
                .create();
        // Outside touches never close the dialog. Leaving goes through the buttons or the back
        // handling set in onStart.
        dialog.setCanceledOnTouchOutside(false);

        Timber.d("Creating new DownloadDialog, status uuid %s", downloadStatusUuid);

        // A known UUID takes its state from the stored status; without one the dialog starts as
        // INIT.
        if (downloadStatusUuid != null) {
            loadDownloadStatus(downloadStatusUuid);
        } else {
            // Uninitialized state (new dialog for a given URL): initialize the
            // state to INIT and then immediately call updateView to handle the
            // INIT state
            if (state == null) {
                state = DownloadState.INIT;
            }
            updateView();
        }

        // Registered whether or not a UUID exists, so events for a download started later still
        // reach this dialog.
        getDownloadStatusHolder().addListener(statusListener);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set again on every start, which also covers dialogs shown without Companion.show.
        showing = true;
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Only the press of KEYCODE_BACK is routed; its release and all other keys return
            // false and go to default handling.
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // onBackPressed always returns true, so the press is consumed.
                    return onBackPressed();
                } else {
                    return false;
                }
            });
        }
    }

    protected boolean onBackPressed() {
        // Back closes the dialog only in the end states; in INIT, DOWNLOADING or with a null state
        // it is swallowed, leaving the Cancel button as the way out.
        if (state == DownloadState.COMPLETE || state == DownloadState.ERROR) {
            dismiss();
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as the arguments bundle, so onCreate and restoreState read either one.
        outState.putString("url", url);
        outState.putString("downloadStatusUuid", downloadStatusUuid);
        outState.putBoolean("overrideAutoBrowse", overrideAutoBrowse);
        // The holder writes its own state into the same bundle, where restoreState reads it back.
        getDownloadStatusHolder().saveState(outState);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the static flag so Companion.show accepts the next request.
        showing = false;

        // Stops status events from reaching a dismissed dialog.
        getDownloadStatusHolder().removeListener(statusListener);
    }

    @Override
    public void onDownloadError(int errorCode) {
        // Without a status the code is kept for getErrorMessage; with one, the status's own code
        // decides the state and the passed errorCode is not stored.
        if (getDownloadStatus() == null) {
            this.errorCode = errorCode;
            updateState(DownloadState.ERROR);
        } else {
            updateStateFromStatus();
        }
    }

    @Override
    public void onOpenInBrowser() {
        if (getActivity() == null) {
            return;
        }

        // Install permission or the override opens the url in InAppBrowser; otherwise
        // ExternalBrowserLauncher opens it.
        if (overrideAutoBrowse || InstallPermissions.hasInstallPermission(getActivity())) {
            FragmentActivity rootActivity = getActivity();
            if (rootActivity != null) {
                InAppBrowser.open(rootActivity, url);
            }
        } else {
            ExternalBrowserLauncher launcher = new ExternalBrowserLauncher(getActivity(), url);
            launcher.open();
        }
        // Runs after either branch, so the dialog closes once a browser is launched.
        dismiss();
    }

    @Override
    public void onDownloadStarted(@NonNull String downloadUuid) {
        Timber.d("onDownloadStarted");
        // Adopts the new UUID, registers the listener and syncs the state from the stored status
        // when one is found.
        loadDownloadStatus(downloadUuid);
    }

    @Override
    public void onDownloadRequested(DownloadRequest downloadRequest) {
        // Uses the interface's default behaviour unchanged.
        DownloadCallback.DefaultImpls.onDownloadRequested(this, downloadRequest);
    }

    /**
     * Overridable layout id read by onCreateDialog.
     */
    public int getLayoutResId() {
        return R.layout.dialog_download;
    }

    protected void updateState(@NonNull DownloadState newState) {
        if (state == newState) {
            // avoid unnecessary updates
            return;
        }

        Timber.d("Setting state: %s", newState);
        // The new state is kept even when there is no view yet.
        state = newState;
        if (binding == null) {
            // no view yet, ignore
            return;
        }

        updateView();

        // Focus moves to the likely next action: Cancel while INIT or DOWNLOADING, Open on
        // COMPLETE, Close on ERROR.
        switch (state) {
            case INIT:
            case DOWNLOADING:
                getBinding().getBtnCancel().requestFocus();
                break;
            case COMPLETE:
                getBinding().getBtnOpen().requestFocus();
                break;
            case ERROR:
                getBinding().getBtnClose().requestFocus();
                break;
        }
    }

    public void updateView() {
        // Passes getter objects instead of strings; each computes the error or success message
        // only when invoked, and the file may be null.
        getBinding().updateDisplay(getActivity(), state,
                getDownloadStatus(), getDownloadedFile(),
                new ErrorMessageGetter(this), new SuccessMessageGetter(this));
    }

    private void updateStateFromStatus() {
        // Nothing changes when there is no status, for example when the holder has no entry for
        // the current UUID.
        if (getDownloadStatus() == null) {
            return;
        }

        // Maps the holder's numeric status to a state: -1 and 16 to ERROR, 1 to INIT, 8 to
        // COMPLETE and 2 to DOWNLOADING; any other value leaves the state as it is.
        switch (getDownloadStatus().getStatus()) {
            case -1:
            case 16:
                updateState(DownloadState.ERROR);
                break;
            case 1:
                updateState(DownloadState.INIT);
                break;
            case 8:
                updateState(DownloadState.COMPLETE);
                break;
            case 2:
                updateState(DownloadState.DOWNLOADING);
                break;
        }
    }

    public final FetchListenerManager getDownloadStatusHolder() {
        return downloadStatusHolder;
    }

    private void promptForDelete() {
        // The lambda passed in dismisses this dialog; DeleteDialog decides when to run it.
        DeleteDialog.companion.showDeleteFile(
                getDownloadedFile(), requireActivity(), () -> dismissAndReturn(this));
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }

        // Reads the keys written by onSaveInstanceState; a missing url or UUID key keeps the
        // current value, while overrideAutoBrowse falls back to false.
        url = savedInstanceState.getString("url", url);
        overrideAutoBrowse = savedInstanceState.getBoolean("overrideAutoBrowse", false);
        downloadStatusUuid = savedInstanceState.getString("downloadStatusUuid", downloadStatusUuid);

        Timber.d("restoring instance state: %s", downloadStatusUuid);

        // Holder state is restored only when there is a UUID to look it up by.
        if (downloadStatusUuid != null) {
            getDownloadStatusHolder().restoreState(savedInstanceState);
        }
    }

    /**
     * With no status there is nothing to cancel, but dismiss runs either way.
     */
    private void cancelDownload() {
        if (getDownloadStatus() != null) {
            // Cancels by the UUID of the status found, not by the raw field.
            getDownloadStatusHolder().cancelDownload(getDownloadStatus().getUuid());
        } else {
            Timber.d("Cancel failed because download status is null");
        }
        dismiss();
    }

    private void viewDownloadedFile() {
        // The file is null when no status exists.
        FileUtils.openFile(getActivity(), getDownloadedFile());
    }

    /**
     * Returns Unit, the same value the callback classes return from invoke().
     */
    private static kotlin.Unit dismissAndReturn(DownloadDialog downloadDialog) {
        downloadDialog.dismiss();
        return kotlin.Unit.INSTANCE;
    }

    /** Get the local path to where the file was downloaded.  */
    @Nullable
    public final File getDownloadedFile() {
        // Follows the current UUID, so the file changes whenever a listener event or
        // loadDownloadStatus switches downloads.
        return getDownloadStatus() != null ? getDownloadStatus().getFile() : null;
    }

    /** @return the last known download status or null */
    @Nullable
    public final DownloadStatus getDownloadStatus() {
        // Looks the status up again on every call, with nothing cached; gives null while the
        // holder is not set.
        return downloadStatusHolder != null
                ? getDownloadStatusHolder().findDownloadByKey(downloadStatusUuid)
                : null;
    }

    public final void loadDownloadStatus(String downloadUuid) {
        // Stored before the holder check, so a UUID passed before injection is still used by later
        // lookups.
        downloadStatusUuid = downloadUuid;

        if (downloadStatusHolder == null) {
            // holder not injected yet
            Timber.d("dsh not yet initialized");
            return;
        }
        getDownloadStatusHolder().addListener(statusListener);

        if (getDownloadStatus() == null) {
            Timber.e("DownloadStatus null");
            return;
        }

        updateStateFromStatus();
    }

    public int getErrorMessage() {
        if (getDownloadStatus() == null) {
            // With no status, a stored code is mapped through DownloadErrors with 0L as the second
            // argument; with no code the result is R.string.unknown.
            return errorCode != null
                    ? DownloadErrors.mapper.getErrorMessageRes(errorCode, 0L, getActivity()) : R.string.unknown;
        } else {
            return getDownloadStatus().getErrorMessageResId(getActivity());
        }
    }

    public String getSuccessMessage() {
        // Fills the success template with the downloaded file's name.
        return String.format(
                getString(R.string.download_status_succeded),
                FileUtils.getFileName(getDownloadedFile()));
    }

    /**
     * Stores the dialog arguments.
     */
    public final void putArguments(String url, String downloadUUID, boolean overrideAutoBrowse) {
        Timber.d("set arguments");
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("downloadStatusUuid", downloadUUID);
        args.putBoolean("overrideAutoBrowse", overrideAutoBrowse);
        // Keys match those read in onCreate and restoreState.
        setArguments(args);
    }

    /**
     * INIT precedes progress and DOWNLOADING covers it; COMPLETE and ERROR are the end states in
     * which back dismisses.
     */
    public enum DownloadState {
        INIT,
        DOWNLOADING,
        COMPLETE,
        ERROR,
    }

    public final DownloadDialogView getBinding() {
        return binding;
    }

    public final void setBinding(DownloadDialogView binding) {
        this.binding = binding;
    }

    public final DownloadState getState() {
        return state;
    }

    public final void setState(DownloadState state) {
        this.state = state;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Static bridges like this one let the callback classes reach private methods of the dialog.
     */
    public static final void callPromptForDelete(DownloadDialog downloadDialog) {
        downloadDialog.promptForDelete();
    }

    public static final void callCancelDownload(DownloadDialog downloadDialog) {
        downloadDialog.cancelDownload();
    }

    public static final void callViewDownloadedFile(DownloadDialog downloadDialog) {
        downloadDialog.viewDownloadedFile();
    }

    public static final class Companion {
        private Companion() {
        }

        public DownloadDialog newInstance(
                String url,
                String downloadStatusUuid,
                boolean overrideAutoBrowse) {
            // Arguments are set before show, so onCreate finds them.
            DownloadDialog fragment = new DownloadDialog();
            fragment.putArguments(url, downloadStatusUuid, overrideAutoBrowse);
            return fragment;
        }

        /** Show a new download dialog and return a reference to that dialog, if valid. */
        public DownloadDialog show(
                FragmentActivity activity,
                String url,
                String downloadStatusUuid,
                boolean overrideAutoBrowse) {
            if (activity == null) {
                Timber.d("Activity null, ignoring new request");
                return null;
            }

            Timber.d("New dialog requested for %s", url);

            // Only one dialog is allowed at a time. The flag is set before show, so a repeated call
            // during showing is refused.
            if (isShowing()) {
                Timber.d("Currently showing, ignore new request");
                return null;
            }

            setShowing(true);
            DownloadDialog instance = newInstance(url, downloadStatusUuid, overrideAutoBrowse);
            // Added under the tag downloadDialog through the activity's support fragment manager.
            instance.show(activity.getSupportFragmentManager(), "downloadDialog");

            return instance;
        }

        public boolean isShowing() {
            return DownloadDialog.isShowing();
        }

        public void setShowing(boolean value) {
            DownloadDialog.setShowing(value);
        }
    }

    /**
     * Single Companion instance reached through this static field.
     */
    public static final Companion Companion = new Companion();

    /** Companion.show, as Kotlin callers reach it. */
    public static DownloadDialog show(FragmentActivity activity, String url, String downloadStatusUuid, boolean overrideAutoBrowse) {
        return Companion.show(activity, url, downloadStatusUuid, overrideAutoBrowse);
    }

    /**
     * Sets the UUID directly without loading the status or registering the listener, unlike
     * loadDownloadStatus.
     */
    public static final void setDownloadStatusUuid(DownloadDialog downloadDialog, String value) {
        downloadDialog.downloadStatusUuid = value;
    }

    /**
     * Shared by all instances and also written by onStart and onDismiss.
     */
    public static final void setShowing(boolean z) {
        showing = z;
    }
}
