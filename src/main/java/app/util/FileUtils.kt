package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/** The downloads folder and the files in it. */
object FileUtils {
    private const val APK_MIME = "application/vnd.android.package-archive"

    /** The shared storage's Download folder. */
    @JvmStatic
    fun getDownloadDirectory(): File =
        File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }

    /** A file name in the downloads folder for [fileName] that no file has yet ("a.apk", "a-1.apk", ...). */
    @JvmStatic
    fun resolveFileName(context: Context, fileName: String?): String {
        val name = fileName?.substringAfterLast('/')?.takeIf { it.isNotBlank() } ?: "download"
        val dir = getDownloadDirectory()
        val base = name.substringBeforeLast('.')
        val ext = if (name.contains('.')) "." + name.substringAfterLast('.') else ""
        var candidate = name
        var i = 1
        while (File(dir, candidate).exists()) candidate = "$base-${i++}$ext"
        return candidate
    }

    @JvmStatic fun getFileName(file: File?): String = file?.name ?: ""

    @JvmStatic
    fun getExtension(file: File?): String? = file?.name?.takeIf { it.contains('.') }?.substringAfterLast('.')

    @JvmStatic fun hasExtension(name: String?, extension: String): Boolean =
        name != null && name.endsWith(".$extension", ignoreCase = true)

    /** Favourites are imported from text files. */
    @JvmStatic fun isSupportedFile(file: File): Boolean = hasExtension(file.name, "txt")

    private fun uriFor(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".files", file)

    /** Opens the file with the system: an APK goes to the installer, anything else to a viewer. */
    @JvmStatic
    fun openFile(activity: Activity?, file: File?) {
        if (activity == null || file == null) return
        if (hasExtension(file.name, "apk")) return installApk(activity, file, false)
        val mime = getExtension(file)?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.lowercase()) } ?: "*/*"
        view(activity, file, mime, false)
    }

    @JvmStatic
    fun installApk(activity: Activity?, file: File?, newTask: Boolean) {
        if (activity == null || file == null) return
        view(activity, file, APK_MIME, newTask)
    }

    /** Hands the file to the system's viewer for its type, with read access to it. */
    private fun view(activity: Activity, file: File, mime: String, newTask: Boolean) {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uriFor(activity, file), mime)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { activity.startActivity(intent) }
    }

    /** Deletes every file of the downloads folder. */
    @JvmStatic
    fun clearAll() {
        getDownloadDirectory().listFiles()?.forEach { it.deleteRecursively() }
    }

    /** Deletes the files; false if any of them could not be deleted. */
    @JvmStatic
    fun deleteFiles(files: List<File>): Boolean = files.map { it.delete() }.all { it }

    /** Where the document picker starts: the downloads folder. */
    @JvmStatic
    fun initialUri(context: Context): Uri =
        DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:" + Environment.DIRECTORY_DOWNLOADS)
}
