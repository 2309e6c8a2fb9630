package app.download.dialog;

import c3.k_2;

/**
 * Zero-argument action for the view; a() calls Y1 on the bound dialog.
 */
final class DismissCallback extends k_2 implements b3.a_2 {
    DismissCallback(Object receiver) {
        super(0, receiver, DownloadDialog.class, "dismiss", "dismiss()V", 0);
    }

    public final void invokeDismiss() {
        ((DownloadDialog) this.b).Y1();
    }

    @Override
    public Object a() {
        invokeDismiss();
        return O2.t_2.a;
    }
}
