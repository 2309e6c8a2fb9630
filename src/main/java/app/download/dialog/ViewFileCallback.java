/*
 * Wraps a DownloadDialog as a zero-argument Kotlin function for its view: invoke() opens the
 * downloaded file by calling the dialog's static bridge to private viewDownloadedFile, then
 * returns Unit.
 */
package app.download.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Zero-argument action for the view; invoke() reaches private viewDownloadedFile through the static
 * bridge.
 */
final class ViewFileCallback extends FunctionReferenceImpl implements Function0 {
    ViewFileCallback(Object receiver) {
        super(0, receiver, DownloadDialog.class, "viewDownloadedFile", "viewDownloadedFile()V", 0);
    }

    public final void invokeViewDownloadedFile() {
        DownloadDialog.callViewDownloadedFile((DownloadDialog) this.receiver);
    }

    @Override
    public Object invoke() {
        invokeViewDownloadedFile();
        return kotlin.Unit.INSTANCE;
    }
}
