package app.download.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Zero-argument action for the view; invoke() reaches private cancelDownload through the static bridge.
 */
final class CancelCallback extends FunctionReferenceImpl implements Function0 {
    CancelCallback(Object receiver) {
        super(0, receiver, DownloadDialog.class, "cancelDownload", "cancelDownload()V", 0);
    }

    public final void invokeCancelDownload() {
        DownloadDialog.callCancelDownload((DownloadDialog) this.receiver);
    }

    @Override
    public Object invoke() {
        invokeCancelDownload();
        return kotlin.Unit.INSTANCE;
    }
}
