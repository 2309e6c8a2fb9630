/*
 * Feeds download offers into the browser WebView's download listener and follows the download
 * dialog, found by its fragment tag, until it completes, fails or is cancelled. Files come from
 * the local server that Run.server() starts. Results are checked in the downloads folder and in
 * the intents the activity starts. Run.until polls the dialog state, so no test assumes how long a
 * download takes. The last tests check that download status survives a save and restore, and how
 * error codes map to message resources.
 */
package com.dalvebex.apk2tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.TextView;

import app.download.DownloadErrors;
import app.download.FetchListenerManager;
import app.download.dialog.DownloadDialog;
import app.download.status.DownloadStatus;
import app.util.FileUtils;

import com.dalvebex.apk2tv.ui.components.cursorwebview.CursorWebview;
import com.dalvebex.apk2tv.ui.main.MainActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From a page to a file in the downloads folder, followed in the download dialog. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    MainActivity activity;
    WebView webView;
    String base;

    @Before
    public void start() throws Exception {
        base = Run.server();
        // The showing flag is set on the DownloadDialog class, not on an instance, so it is
        // cleared before each test to avoid inheriting an earlier test's dialog state.
        DownloadDialog.setShowing(false);
        activity = Run.start(false);
        webView = ((CursorWebview) Run.screen(activity).requireView().findViewById(R.id.cursorwebview)).getWebView();
    }

    void pageOffers(String path, String type) {
        DownloadListener listener = shadowOf(webView).getDownloadListener();
        // Calls the listener the way the WebView would, with an empty content disposition and a
        // content length of -1, meaning the size is not known in advance.
        listener.onDownloadStart(base + path, "test-agent", "", type, -1);
    }

    DownloadDialog dialog() {
        return (DownloadDialog) activity.getSupportFragmentManager().findFragmentByTag("downloadDialog");
    }

    DownloadDialog until(DownloadDialog.DownloadState state) {
        // Polls until the dialog fragment exists and has reached the given state; dialog() returns
        // null while no fragment carries the tag.
        Run.until(() -> dialog() != null && dialog().getState() == state);
        return dialog();
    }

    @Test
    public void anOfferedApkLandsInTheDownloadsFolderAndIsHandedToTheInstaller() {
        pageOffers("/app.apk", "application/vnd.android.package-archive");
        // The second offer arrives while the first dialog is open, and the count below expects it
        // not to add a second dialog.
        pageOffers("/file.txt", "text/plain");
        DownloadDialog dialog = until(DownloadDialog.DownloadState.COMPLETE);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DownloadDialog).count());

        File file = new File(FileUtils.getDownloadDirectory(), "app.apk");
        // The server's app.apk is 4096 bytes, so this length shows the whole body was written.
        assertEquals(4096, file.length());
        assertTrue(dialog.getBinding().getSuccessText().getText().toString().contains("app.apk"));
        assertEquals(activity.getString(R.string.generic_install), dialog.getBinding().getBtnOpen().getText().toString());
        // The installer starts without any button press, through a view intent with the
        // package-archive type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Done closes the dialog and clears the class-level showing flag.
        dialog.getBinding().getBtnDone().performClick();
        Run.idle();
        assertFalse(DownloadDialog.isShowing());
    }

    @Test
    public void deleteAsksAndRemovesTheFileAndOpenShowsAnotherFile() {
        pageOffers("/file.txt", "text/plain");
        DownloadDialog dialog = until(DownloadDialog.DownloadState.COMPLETE);
        // Open starts a viewer for the file's own type.
        dialog.getBinding().getBtnOpen().performClick();
        assertEquals("text/plain", shadowOf(activity).getNextStartedActivity().getType());

        dialog.getBinding().getBtnDelete().performClick();
        Run.idle();
        // Delete asks first, and the positive button of that confirmation removes both the file
        // and the dialog fragment.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_positive).performClick();
        Run.idle();
        assertFalse(new File(FileUtils.getDownloadDirectory(), "file.txt").exists());
        assertNull(dialog());
    }

    @Test
    public void cancelStopsASlowDownload() {
        pageOffers("/slow.bin", "application/octet-stream");
        // The slow download is only waited on until it is running, so cancel lands mid-transfer
        // while the progress text still ends in a percentage.
        DownloadDialog dialog = until(DownloadDialog.DownloadState.DOWNLOADING);
        DownloadStatus status = dialog.getDownloadStatus();
        assertTrue(dialog.getBinding().getProgressText().getText().toString().endsWith("%"));
        dialog.getBinding().getBtnCancel().performClick();
        // Cancellation is checked through the status object taken before the click, because the
        // dialog is gone afterwards. The partial file must be removed as well.
        Run.until(status::isCancelled);
        assertNull(dialog());
        assertFalse(status.getFile().exists());
    }

    @Test
    public void aMissingFileEndsInTheNotFoundMessage() {
        pageOffers("/missing.apk", "application/vnd.android.package-archive");
        DownloadDialog dialog = until(DownloadDialog.DownloadState.ERROR);
        assertEquals(activity.getString(R.string.error_not_found), dialog.getBinding().getErrorText().getText().toString());
    }

    @Test
    public void withoutAConnectionNothingIsEnqueued() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the offer fails before anything is fetched. The error text shown
        // must match the mapper's message for code -98, and no file is written.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pageOffers("/file.txt", "text/plain");
        DownloadDialog dialog = until(DownloadDialog.DownloadState.ERROR);
        assertEquals(activity.getString(DownloadErrors.mapper.getErrorMessageRes(-98, 0, activity)),
                dialog.getBinding().getErrorText().getText().toString());
        assertFalse(new File(FileUtils.getDownloadDirectory(), "file.txt").exists());
    }

    @Test
    public void aFailedEnqueueEndsInError() {
        // An ftp URL is offered straight to the listener so that enqueueing fails, which shows the
        // generic download-failed text.
        shadowOf(webView).getDownloadListener().onDownloadStart("ftp://127.0.0.1/file.txt", "test-agent", "", "text/plain", -1);
        DownloadDialog dialog = until(DownloadDialog.DownloadState.ERROR);
        assertEquals(activity.getString(R.string.error_download_failed), dialog.getBinding().getErrorText().getText().toString());
    }

    @Test
    public void aPageTypeIsLoadedAsAPageInstead() {
        // For /page the WebView client takes over the navigation by returning true, and loads the
        // URL as a page instead of opening a download dialog.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, base + "/page"));
        Run.until(() -> (base + "/page").equals(shadowOf(webView).getLastLoadedUrl()));
        assertNull(dialog());
    }

    @Test
    public void theDialogsStatusSurvivesRecreation() {
        pageOffers("/file.txt", "text/plain");
        DownloadDialog dialog = until(DownloadDialog.DownloadState.COMPLETE);
        Bundle saved = new Bundle();
        // The status holder writes its state into a Bundle, and a fresh FetchListenerManager on
        // the same fetch instance restores it. The download is then found again by its UUID, with
        // status 8 and the same file as the dialog.
        dialog.getDownloadStatusHolder().saveState(saved);
        FetchListenerManager restored = new FetchListenerManager(((App) activity.getApplication()).graph.getFetch());
        restored.restoreState(saved);
        DownloadStatus status = restored.findDownloadByKey(dialog.getDownloadStatus().getUuid());
        assertEquals(8, status.getStatus());
        assertEquals(dialog.getDownloadedFile(), status.getFile());
    }

    @Test
    public void errorCodesMapToTheirMessages() {
        DownloadErrors.ErrorMapper mapper = DownloadErrors.mapper;
        // Each HTTP or internal code is checked against its message resource. 401 and 407 share
        // one message, as do 1001 and 1008, and 1000 is tested with 10 as the second argument.
        assertEquals(R.string.error_unauthorized, mapper.getErrorMessageRes(401, 0, activity));
        assertEquals(R.string.error_unauthorized, mapper.getErrorMessageRes(407, 0, activity));
        assertEquals(R.string.error_forbidden, mapper.getErrorMessageRes(403, 0, activity));
        assertEquals(R.string.error_timeout, mapper.getErrorMessageRes(408, 0, activity));
        assertEquals(R.string.error_server, mapper.getErrorMessageRes(503, 0, activity));
        assertEquals(R.string.error_no_answer, mapper.getErrorMessageRes(-99, 0, activity));
        assertEquals(R.string.error_interrupted, mapper.getErrorMessageRes(1000, 10, activity));
        assertEquals(R.string.error_storage, mapper.getErrorMessageRes(1001, 0, activity));
        assertEquals(R.string.error_storage, mapper.getErrorMessageRes(1008, 0, activity));
        // Codes -98 and 503 count as recoverable; 404 does not.
        assertTrue(mapper.isRecoverableError(-98));
        assertTrue(mapper.isRecoverableError(503));
        assertFalse(mapper.isRecoverableError(404));
    }
}
