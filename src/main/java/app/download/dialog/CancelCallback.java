package app.download.dialog;

import c3.k_2;

/**
 * Zero-argument action for the view; a() reaches private cancelDownload through the static bridge.
 */
final class CancelCallback extends k_2 implements b3.a_2 {
    CancelCallback(Object receiver) {
        super(0, receiver, DownloadDialog.class, "cancelDownload", "cancelDownload()V", 0);
    }

    public final void invokeCancelDownload() {
        DownloadDialog.callCancelDownload((DownloadDialog) this.b);
    }

    @Override
    public Object a() {
        invokeCancelDownload();
        return O2.t_2.a;
    }
}
