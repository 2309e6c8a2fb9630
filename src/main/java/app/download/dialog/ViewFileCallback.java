package app.download.dialog;

import c3.k_2;

/**
 * Zero-argument action for the view; a() reaches private viewDownloadedFile through the static
 * bridge.
 */
final class ViewFileCallback extends k_2 implements b3.a_2 {
    ViewFileCallback(Object receiver) {
        super(0, receiver, DownloadDialog.class, "viewDownloadedFile", "viewDownloadedFile()V", 0);
    }

    public final void invokeViewDownloadedFile() {
        DownloadDialog.callViewDownloadedFile((DownloadDialog) this.b);
    }

    @Override
    public Object a() {
        invokeViewDownloadedFile();
        return O2.t_2.a;
    }
}
