package app.download.dialog;

import c3.k_2;

/**
 * Getter that reads the dialog's current error message resource id on each a() call.
 */
final class ErrorMessageGetter extends k_2 implements b3.a_2 {
    ErrorMessageGetter(Object receiver) {
        super(0, receiver, DownloadDialog.class, "getErrorMessage", "getErrorMessage()I", 0);
    }

    @Override
    public final Integer a() {
        return ((DownloadDialog) this.b).getErrorMessage();
    }
}
