/*
 * Downloads a favorites file from a user-entered URL and imports it into FavoritesStore, tracking
 * its own ImportState in state2 beside the base class's DownloadState. Import validates the URL
 * and starts DownloadStarter in lifecycleScope. updateState intercepts COMPLETE to check file type
 * and size, then hands the file to FavoritesParser, whose callback onImportFinished records
 * counts, saves and refreshes the list. updateView, getErrorMessage and getSuccessMessage read
 * state2, so it must be set before those are triggered.
 */
package app.download.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.download.dialog.DownloadDialog.DownloadState
import app.download2.DownloadStarter
import app.favorite.FavoritesParser
import app.favorite.FavoritesStore
import logging.Logger
import app.permission.PermissionCallback
import app.permission.PermissionHelper
import app.util.FileUtils
import util.KeyboardUtils
import app.util.StringUtils
import common.EntryPoint
import com.dalvebex.apk2tv.R
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

class UrlImportDialog : HiltFragment() {

    @Inject lateinit var favoritesStore: FavoritesStore
    @Inject lateinit var favoritesParser: FavoritesParser
    @Inject lateinit var downloadService: DownloadStarter

    /**
     * Starts at ENTER_URL and changes only in the import click, updateState, onImportFinished or
     * onImportFailed.
     */
    private var state2 = ImportState.ENTER_URL
    private var importedCount = 0
    private var skippedCount = 0

    private fun onCancelClick(v: View) {
        dismiss()
    }

    private fun onImportClick(v: View) {
        val urlInput = binding.rootView.findViewById<EditText>(R.id.edurl_import)
        val url = StringUtils.normalizeUrl(urlInput.text.toString(), true)

        if (!StringUtils.isValidUrl(url)) {
            Toast.makeText(activity, R.string.favorites_bad_url, Toast.LENGTH_SHORT).show()
            urlInput.requestFocus()
            return
        }

        KeyboardUtils.hideKeyboard(context, urlInput)

        setUrl(url)
        state2 = ImportState.DOWNLOADING
        updateView()
        // Runs in the fragment's lifecycle scope with the dialog itself passed to download, and
        // completion comes back through updateState below.
        lifecycleScope.launch {
            downloadService.download(url, this@UrlImportDialog, true)
        }
    }

    override fun updateState(newState: DownloadState) {
        if (state == newState) return

        // Only COMPLETE is handled here, and every other state goes straight to the base class.
        if (newState == DownloadState.COMPLETE) {
            setState(newState)

            val downloadResult = downloadStatus
            val downloadFile = downloadResult?.getFile()

            // A missing or unsupported file becomes ERROR_FILETYPE, and state2 is set before
            // updateState(ERROR) so getErrorMessage picks the matching text.
            if (downloadFile == null || !FileUtils.isSupportedFile(downloadFile)) {
                state2 = ImportState.ERROR_FILETYPE
                updateState(DownloadState.ERROR)
                downloadFile?.delete()
            } else if (downloadFile.length() > 1024 * 1024) {
                state2 = ImportState.ERROR_FILESIZE
                updateState(DownloadState.ERROR)
                downloadFile.delete()
            } else {
                state2 = ImportState.IMPORTING
                updateView()
                // The parser receives the store and reports through the callback whether it
                // succeeded and how many entries were imported and skipped.
                favoritesParser.parseFile(downloadStatus?.getFile(), favoritesStore) { success, imported, skipped ->
                    onImportFinished(downloadFile, success, imported, skipped)
                }
            }
        } else {
            super.updateState(newState)
        }
    }

    private fun onImportFinished(file: File?, success: Boolean, imported: Int, skipped: Int) {
        Logger.instance.debug("file import finished: $imported, $skipped")
        // The outcome goes into state2 before the counts are stored, and updateView at the end
        // redraws for DONE or ERROR_IMPORTING.
        state2 = if (success) ImportState.DONE else ImportState.ERROR_IMPORTING
        updateState(DownloadState.COMPLETE)
        importedCount = imported
        skippedCount = skipped
        if (success) {
            // Favorites are persisted only after a successful parse, and the list on screen shows them.
            favoritesStore.save()
            activity?.let { EntryPoint.from(it).refresh() }
        }
        updateView()
        file?.delete()
    }

    /**
     * ENTER_URL and IMPORTING are drawn here. DONE hides row1 and row2, then moves focus to the
     * done button. All other states show the progress panel and defer to the base class.
     */
    override fun updateView() {
        if (state2 == ImportState.ENTER_URL) {
            Logger.instance.debug("updating display. State: enter URL")
            binding.rootView.findViewById<View>(R.id.pnlprogress).visibility = View.GONE
            binding.rootView.findViewById<View>(R.id.pnlmessage).visibility = View.VISIBLE
        } else if (state2 == ImportState.IMPORTING) {
            binding.progressText.setText(R.string.state_importing)
        } else if (state2 == ImportState.DONE) {
            setState(DownloadState.COMPLETE)
            binding.rootView.findViewById<View>(R.id.row2).visibility = View.GONE
            binding.rootView.findViewById<View>(R.id.row1).visibility = View.GONE
            super.updateView()
            binding.rootView.findViewById<View>(R.id.button_done).requestFocus()
        } else {
            Logger.instance.debug("updating display, state determined from downloadfragment")
            binding.rootView.findViewById<View>(R.id.pnlprogress).visibility = View.VISIBLE
            binding.rootView.findViewById<View>(R.id.pnlmessage).visibility = View.GONE
            super.updateView()
        }
    }

    override fun getSuccessMessage(): String {
            Logger.instance.debug("getting success message: $importedCount, $skippedCount")
            return buildSuccessMessage(getActivity(), importedCount, skippedCount, favoritesStore)
        }

    override fun onImportFailed() {
        state2 = ImportState.ERROR_FILETYPE
        updateState(DownloadState.ERROR)
        updateView()
    }

    /**
     * Maps the three import-specific error states to their strings, and any other error falls back
     * to the base class message.
     */
    override fun getErrorMessage(): Int {
            if (state2 == ImportState.ERROR_FILESIZE) {
                return R.string.state_error_filesize
            } else if (state2 == ImportState.ERROR_FILETYPE) {
                return R.string.state_error_filetype
            } else if (state2 == ImportState.ERROR_IMPORTING) {
                return R.string.state_error_importing
            }
            return super.getErrorMessage()
        }

    override fun getLayoutResId(): Int = R.layout.dialog_download2

    override fun onBackPressed(): Boolean {
        // While downloading or importing, the dialog is not dismissed here, and the base class
        // result is returned in every case.
        if (state2 != ImportState.DOWNLOADING && state2 != ImportState.IMPORTING) {
            dismiss()
        }
        return super.onBackPressed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle(R.string.import_url_title)
        binding.rootView.findViewById<View>(R.id.btncancel).setOnClickListener { v -> onCancelClick(v) }
        binding.rootView.findViewById<View>(R.id.btnimport).setOnClickListener { v -> onImportClick(v) }
        updateView()
        return dialog
    }

    enum class ImportState {
        ENTER_URL, DOWNLOADING, ERROR_FILETYPE, ERROR_FILESIZE, ERROR_IMPORTING, IMPORTING, DONE
    }

    companion object {
        fun showWithPermission(activity: FragmentActivity): UrlImportDialog? {
            val request = PermissionHelper.requestStoragePermission(activity, object : PermissionCallback {
                override fun onGranted() {
                    createAndShow(activity)
                }

                override fun onDenied() {
                    Toast.makeText(activity, R.string.need_storage_permission, Toast.LENGTH_SHORT)
                        .show()
                }
            })

            // When requestStoragePermission returns true the dialog is shown at once; otherwise
            // null is returned and the dialog appears only if onGranted runs later.
            return if (request) createAndShow(activity) else null
        }

        private fun createAndShow(activity: FragmentActivity): UrlImportDialog? {
            val logger = Logger.instance
            logger.debug("New dialog requested")
            // DownloadDialog's shared showing flag blocks a second dialog, and it is set before
            // show so a quick repeat request returns null.
            if (DownloadDialog.isShowing()) {
                logger.debug("Currently showing, ignoring new request")
                return null
            }
            DownloadDialog.setShowing(true)
            val dialog = UrlImportDialog()
            dialog.show(activity.supportFragmentManager, "UrlImportDialogFragment")
            return dialog
        }

        fun buildSuccessMessage(
            activity: Activity?,
            imported: Int,
            skipped: Int,
            favoritesStore: FavoritesStore
        ): String {
            // Zero or negative skipped uses import_ok with the imported count; for example, 5
            // imported and 2 skipped formats import_ok_dupe with "5" and "2".
            val baseMessage: String = if (skipped <= 0) {
                activity!!.getString(R.string.import_ok).format("$imported")
            } else {
                activity!!.getString(R.string.import_ok_dupe).format("$imported", "$skipped")
            }
            // When the store's showHint is set, the import_into_url text is appended after a blank
            // line.
            return if (favoritesStore.showHint) {
            """
                    $baseMessage
                    
                    ${activity.getString(R.string.import_into_url)}
                    """.trimIndent() } else baseMessage
        }
    }
}
