package app.download.dialog;

import c3.k_2;

/**
 * Getter that builds the dialog's current success message on each a() call.
 */
final class SuccessMessageGetter extends k_2 implements b3.a_2 {
    SuccessMessageGetter(Object receiver) {
        super(0, receiver, DownloadDialog.class, "getSuccessMessage", "getSuccessMessage()Ljava/lang/String;", 0);
    }

    @Override
    public final String a() {
        return ((DownloadDialog) this.b).getSuccessMessage();
    }
}
