package app.download.dialog;

import c3.k_2;

/**
 * Zero-argument action for the view; a() reaches private promptForDelete through the static
 * bridge.
 */
final class PromptDeleteCallback extends k_2 implements b3.a_2 {
    PromptDeleteCallback(Object receiver) {
        super(0, receiver, DownloadDialog.class, "promptForDelete", "promptForDelete()V", 0);
    }

    public final void invokePromptForDelete() {
        DownloadDialog.callPromptForDelete((DownloadDialog) this.b);
    }

    @Override
    public Object a() {
        invokePromptForDelete();
        return O2.t_2.a;
    }
}
